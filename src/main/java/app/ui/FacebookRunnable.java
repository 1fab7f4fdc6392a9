/*
 * Runnable that calls StoreLauncher.openFacebook with the context of the QuizJsBridge it was built
 * with.
 */
package app.ui;

final class FacebookRunnable implements Runnable {
    private QuizJsBridge owner;

    FacebookRunnable(QuizJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        StoreLauncher.openFacebook(owner.context);
    }
}
