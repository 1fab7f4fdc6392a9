package app.ui;

import android.view.View;

/**
 * Hides both snapshot views of the reader once a page slide has ended, keeping their layout space.
 */
final class HideViewsRunnable implements Runnable {
	private ChapterViewHolder holder;
	
	HideViewsRunnable(ChapterViewHolder holder)
	{
		this.holder = holder;
	}

	@Override
    public final void run() {
        holder.item.snapshot1.setVisibility(View.INVISIBLE);
        holder.item.snapshot2.setVisibility(View.INVISIBLE);
    }
}
