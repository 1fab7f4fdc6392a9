/*
 * Plays the click sound, then closes the secondary content of the activity held by the quiz
 * JavaScript bridge.
 */
package app.ui;

final class DismissIngredientsRunnable implements Runnable {
    private QuizJsBridge controller;

    DismissIngredientsRunnable(QuizJsBridge quizJsBridge) {
        this.controller = quizJsBridge;
    }

    public final void run() {
        this.controller.activityHolder.playClickSound();
        this.controller.activityHolder.closeSecondaryContent();
    }
}
