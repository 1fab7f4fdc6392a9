package app.ui;

/**
 * Runs a prepared request on the owner's activity holder, with request type 2, when posted.
 */
final class DeferredCall implements Runnable {
    // region Private Members
    private QuizJsBridge owner;
    private String request;
    // endregion

    // region Constructor
    DeferredCall(QuizJsBridge owner, String request) {
        this.owner = owner;
        this.request = request;
    }
    // endregion

    // region Runnable Members
    @Override
    public final void run() {
        // The click sound plays before the content page is shown.
        owner.activityHolder.dismiss();
        owner.activityHolder.showError(request, 2);
    }
    // endregion
}
