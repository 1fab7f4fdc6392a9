package app.ui;

/**
 * Receives progress messages, visible-range changes and a final completion signal.
 */
public interface ResultCallback {
    void onMessage(String message);
    void onRangeChanged(int firstVisible, int visibleCount);
    void onComplete();
}
