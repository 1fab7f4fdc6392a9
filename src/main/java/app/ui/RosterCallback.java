package app.ui;

/**
 * Callback with a hasNext query and a per-item delivery of each RosterItem with its index.
 */
public interface RosterCallback {
    boolean hasNext();

    void onItemReady(int index, RosterItem rosterItem);
}
