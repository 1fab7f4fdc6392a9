/*
 * Dialog click handler for accepting the EULA. It records acceptance in shared preferences and
 * then notifies the splash activity, but only if that activity is a SplashView.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.weldanix.HumanJapaneseCore.SplashActivity;

public final class EulaAcceptListener implements android.content.DialogInterface.OnClickListener {
    private SharedPreferences preferences;
    private SplashActivity activity;

    public EulaAcceptListener(SharedPreferences preferences, SplashActivity activity) {
        this.preferences = preferences;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	// commit writes synchronously, so the flag is stored before the activity is told.
    	preferences.edit().putBoolean("eula.accepted", true).commit();
    	// Any other SplashActivity gets no notice, though acceptance is still saved.
    	if (activity instanceof SplashView) {
    		((SplashView) activity).onEulaAccepted();
    	}
    }
}
