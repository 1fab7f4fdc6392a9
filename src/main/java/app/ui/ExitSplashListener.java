/*
 * Dialog button handler that closes the splash screen by calling finish on it directly, unlike
 * SplashActionListener, which uses SplashActivity.finishActivity.
 */
package app.ui;

import android.content.DialogInterface;

import com.weldanix.HumanJapaneseCore.SplashActivity;

public final class ExitSplashListener implements DialogInterface.OnClickListener {
    private SplashActivity activity;

    public ExitSplashListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
