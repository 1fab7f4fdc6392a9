package app.ui;

import android.app.Activity;

final class FacebookRunnable implements Runnable {
    private QuizJsBridge owner;

    FacebookRunnable(QuizJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The context of the bridge must be an Activity, or the cast throws ClassCastException.
        StoreLauncher.openFacebook((Activity) owner.context);
    }
}
