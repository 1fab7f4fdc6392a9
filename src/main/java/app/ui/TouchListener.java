package app.ui;

import android.view.View;

/**
 * Callbacks for a single tap and for a horizontal swipe in a direction.
 */
public interface TouchListener {
    void onSingleTap(View v);
    void onSwipe(View v, int direction);
}
