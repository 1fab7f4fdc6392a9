package app.ui;

/**
 * Reports a single success or failure outcome.
 */
public interface StatusListener {
    void onDone();
    void onError(String error);
}
