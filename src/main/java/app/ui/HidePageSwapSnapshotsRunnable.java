package app.ui;

import android.view.View;

/**
 * Hides both snapshot views of the reader once a page slide has ended, keeping their layout space.
 */
final class HidePageSwapSnapshotsRunnable implements Runnable {
	/**
	 * Posted 300 ms after a page slide ends, once the browsers are visible again beneath.
	 */
	private PageSwapListener listener;
	
	HidePageSwapSnapshotsRunnable(PageSwapListener listener)
	{
		this.listener = listener;
	}

	@Override
    public final void run() {
        listener.owner.snapshot1.setVisibility(View.INVISIBLE);
        listener.owner.snapshot2.setVisibility(View.INVISIBLE);
    }
}
