/*
 * On the retry button, does the same as SplashContinueListener: wraps downloadStart in a
 * UiThreadRunnable and posts it 100 ms later on the current looper.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Handler;

import com.weldanix.HumanJapaneseCore.SplashActivity;

public final class SplashRetryListener implements DialogInterface.OnClickListener {
    private SplashActivity activity;

    public SplashRetryListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        new Handler().postDelayed(new UiThreadRunnable(this.activity, this.activity, this.activity.downloadStart), 100);
    }
}
