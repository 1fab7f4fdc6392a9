/*
 * Dialog button handler that ends the splash screen through the static
 * SplashActivity.finishActivity helper rather than calling finish itself.
 */
package app.ui;

import android.content.DialogInterface;

import com.weldanix.HumanJapaneseCore.SplashActivity;

public final class SplashActionListener implements DialogInterface.OnClickListener {
    private SplashActivity activity;

    public SplashActionListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        SplashActivity.finishActivity(this.activity);
    }
}
