/*
 * Plays the click sound and then opens the given photo full screen through the quiz bridge's
 * activity holder, so the work can be posted rather than done inline.
 */
package app.ui;

final class FullScreenPhotoRunnable implements Runnable {
    private QuizJsBridge controller;
    private String photoCode;

    FullScreenPhotoRunnable(QuizJsBridge quizJsBridge, String photoCode) {
        this.controller = quizJsBridge;
        this.photoCode = photoCode;
    }

    public final void run() {
        this.controller.activityHolder.playClickSound();
        this.controller.activityHolder.showFullScreenPhoto(this.photoCode);
    }
}
