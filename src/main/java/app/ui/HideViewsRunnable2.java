package app.ui;

import android.view.View;

/**
 * Hides both snapshot views of the activity that owns the slide listener.
 */
final class HideViewsRunnable2 implements Runnable {

	private SlideAnimationListener owner;

	HideViewsRunnable2(final SlideAnimationListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.owner.snapshot1.setVisibility(View.INVISIBLE);
		this.owner.owner.snapshot2.setVisibility(View.INVISIBLE);
	}
}
