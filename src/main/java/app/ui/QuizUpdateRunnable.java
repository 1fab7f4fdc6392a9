/*
 * Reads the listener's current state and passes it to applyState and then to showState on the
 * listener's download task, in that order.
 */
package app.ui;

final class QuizUpdateRunnable implements Runnable {
    private DownloadTask presenter;
    private DownloadTask.Listener listener;

    QuizUpdateRunnable(DownloadTask.Listener listener, DownloadTask presenter) {
        this.listener = listener;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        DownloadTask.applyState(listener.downloadTask, DownloadTask.Listener.currentState(listener));
        DownloadTask.showState(listener.downloadTask, DownloadTask.Listener.currentState(listener));
    }
}
