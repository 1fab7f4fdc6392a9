package app.ui;

import android.view.View;

/**
 * Hides the status icon and label and keeps their layout space.
 */
final class HideViewsRunnable implements Runnable {
	private ChapterViewHolder holder;
	
	HideViewsRunnable(ChapterViewHolder holder)
	{
		this.holder = holder;
	}

	@Override
    public final void run() {
        holder.item.statusIcon.setVisibility(View.INVISIBLE);
        holder.item.statusLabel.setVisibility(View.INVISIBLE);
    }
}
