package app.ui;

final class SoundPlayRunnable implements Runnable {
    private QuizJsBridge controller;
    private String soundName;

    SoundPlayRunnable(QuizJsBridge quizJsBridge, String str) {
        this.controller = quizJsBridge;
        this.soundName = str;
    }

    public final void run() {
        this.controller.activityHolder.dismiss();
        this.controller.activityHolder.showMessage(this.soundName);
    }
}
