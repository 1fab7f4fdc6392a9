package app.ui;

/**
 * Posts a question's new entered and master steps, and the experience points earned, to the reader.
 */
final class DeferredIntCall implements Runnable {
    // region Private Members
    private QuizJsBridge owner;
    private int enteredStep;
    private int experiencePoints;
    private int masterStep;
    // endregion

    // region Constructor
    DeferredIntCall(QuizJsBridge owner, int enteredStep, int masterStep, int experiencePoints) {
        this.owner = owner;
        this.enteredStep = enteredStep;
        this.masterStep = masterStep;
        this.experiencePoints = experiencePoints;
    }
    // endregion

    // region Runnable Members
    @Override
    public final void run() {
        owner.activityHolder.updateQuestionProgress(enteredStep, masterStep, experiencePoints);
    }
    // endregion
}
