package app.ui;

/**
 * Reports how fetching a text went: the text fetched, or a failure.
 */
public interface StatusListener {
    void onFailed();
    void onFetched(String text);
}
