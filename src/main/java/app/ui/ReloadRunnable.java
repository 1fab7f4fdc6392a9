package app.ui;

final class ReloadRunnable implements Runnable {
    private QuizJsBridge controller;

    ReloadRunnable(QuizJsBridge quizJsBridge) {
        this.controller = quizJsBridge;
    }

    public final void run() {
        this.controller.activityHolder.dismiss();
        this.controller.activityHolder.reset();
    }
}
