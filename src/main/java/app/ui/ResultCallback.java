package app.ui;

/**
 * Receives the content download's outcome: an error message, per-file progress and completion.
 */
public interface ResultCallback {
    void onMessage(String message);
    void onDownloadProgress(int fileIndex, int fileCount);
    void onComplete();
}
