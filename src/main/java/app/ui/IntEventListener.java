/*
 * Callback contract with three methods, each receiving one int value.
 */
package app.ui;

public interface IntEventListener {
    void onScoreChanged(int i);
    void onLevelChanged(int i);
    void onCountChanged(int i);
}
