/*
 * Runnable that, from any thread, posts the wrapped action to the UI thread of uiActivity.
 * runOnUiThread runs the action at once if it is already on that thread.
 */
package app.ui;

import com.weldanix.HumanJapaneseCore.SplashActivity;

public final class UiThreadRunnable implements Runnable {
    private SplashActivity activity;
    private SplashActivity uiActivity;
    private Runnable action;

    public UiThreadRunnable(SplashActivity activity, SplashActivity uiActivity, Runnable action) {
        this.activity = activity;
        this.uiActivity = uiActivity;
        this.action = action;
    }

    @Override
    public final void run() {
        this.uiActivity.runOnUiThread(action);
    }
}
