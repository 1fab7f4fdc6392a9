/*
 * Reacts to the end of a reader slide animation: it shows browser2 and browserSecondary, and in
 * mode 1 nudges the secondary's scroll. Then, 300 ms later, it hides the transition snapshots
 * through HideTransitionSnapshotsRunnable, which reads owner.
 */
package app.ui;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

final class SlideAnimationListener implements Animator.AnimatorListener {

	final ReaderActivity owner;

	private int mode;

	SlideAnimationListener(final ReaderActivity owner, final int mode) {
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public final void onAnimationCancel(final Animator animation) {
	}

	@Override
	public final void onAnimationEnd(final Animator animation) {
		owner.browser2.setVisibility(View.VISIBLE);
		owner.browserSecondary.setVisibility(View.VISIBLE);
		if (this.mode == 1) {
			// scrollTo ignores a move to the current position, so going to 1,0 first makes the
			// return to 0,0 a real scroll.
			owner.browserSecondary.scrollTo(1, 0);
			owner.browserSecondary.scrollTo(0, 0);
		}

		Runnable delayedRunnable = new HideTransitionSnapshotsRunnable(this);
		new Handler().postDelayed(delayedRunnable, 300);
	}

	@Override
	public final void onAnimationRepeat(final Animator animation) {
	}

	@Override
	public final void onAnimationStart(final Animator animation) {
	}
}
