package app.ui;

import android.view.View;

/**
 * Callbacks for a single tap and for a tap on an item at a position.
 */
public interface TouchListener {
    void onSingleTap(View v);
    void onItemClick(View v, int position);
}
