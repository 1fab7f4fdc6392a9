package app.ui;

/**
 * Plays the click sound and shows contentCode as secondary content (mode 2) when posted.
 */
final class ContentPageRunnable implements Runnable {
    // region Private Members
    private QuizJsBridge owner;
    private String contentCode;
    // endregion

    // region Constructor
    ContentPageRunnable(QuizJsBridge owner, String contentCode) {
        // Holds the bridge, and reaches the host through owner.activityHolder when it runs.
        this.owner = owner;
        this.contentCode = contentCode;
    }
    // endregion

    // region Runnable Members
    @Override
    public final void run() {
        // The click sound plays before the content page is shown.
        owner.activityHolder.playClickSound();
        // Mode 2 is showSecondaryContent's content page, which first dismisses any screen already
        // showing.
        owner.activityHolder.showSecondaryContent(contentCode, 2);
    }
    // endregion
}
