/*
 * Hides both snapshot views of the listener's reader activity; INVISIBLE keeps their layout space,
 * so nothing around them reflows.
 */
package app.ui;

import android.view.View;

final class HideTransitionSnapshotsRunnable implements Runnable {

	private SlideAnimationListener owner;

	HideTransitionSnapshotsRunnable(final SlideAnimationListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.owner.snapshot1.setVisibility(View.INVISIBLE);
		this.owner.owner.snapshot2.setVisibility(View.INVISIBLE);
	}
}
