package app.ui;

/**
 * Callbacks for a long-running task to report messages, errors and quiz progress to its UI.
 */
public interface StatusCallback {
    void showMessage(String message);
    void showError(String message, int stringID);
    ReaderActivity getHostActivity();
    void reset();
    void update(int quizNum, int current, int total);
    void dismiss();
}
