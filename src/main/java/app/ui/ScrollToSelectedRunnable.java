package app.ui;

import android.view.View;

/**
 * Scrolls so the item at holder.selectedIndex is centred, assuming every child has the height of the
 * first.
 */
final class ScrollToSelectedRunnable implements Runnable {
    // region Private Members
    private ScrollLayoutListener holder;
    // endregion

    // region Constructor
    ScrollToSelectedRunnable(ScrollLayoutListener holder) {
        this.holder = holder;
    }
    // endregion

    // region Runnable Members
    @Override
    public final void run() {
        View childView = holder.layout.getChildAt(0);
        int itemHeight = childView.getHeight();
        int scrollHeight = holder.scrollView.getHeight();

        // Example: items 100 px high, selected index 3 and a 400 px view give 300 + 50 - 200 = 150.
        int scrollPosition = (itemHeight * holder.selectedIndex) + itemHeight / 2 - (scrollHeight / 2);
        // Items near the top would give a negative position, so it is clamped to 0.
        if (scrollPosition < 0) {
            scrollPosition = 0;
        }

        holder.scrollView.smoothScrollTo(0, scrollPosition);
    }
    // endregion
}
