package app.ui;

/**
 * Posts a lesson value change, from old to new, to the owner's activity holder.
 */
final class DeferredIntCall implements Runnable {
    // region Private Members
    private QuizJsBridge owner;
    private int lessonId;
    private int updateValue;
    private int oldValue;
    // endregion

    // region Constructor
    DeferredIntCall(QuizJsBridge owner, int lessonId, int oldValue, int updateValue) {
        this.owner = owner;
        this.lessonId = lessonId;
        this.oldValue = oldValue;
        this.updateValue = updateValue;
    }
    // endregion

    // region Runnable Members
    @Override
    public final void run() {
        owner.activityHolder.update(lessonId, oldValue, updateValue);
    }
    // endregion
}
