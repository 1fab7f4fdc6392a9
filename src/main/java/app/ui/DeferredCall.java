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
        // prepareRequest must run before sendRequest.
        owner.activityHolder.prepareRequest();
        owner.activityHolder.sendRequest(request, 2);
    }
    // endregion
}
