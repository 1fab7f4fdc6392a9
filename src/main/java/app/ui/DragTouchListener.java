/*
 * While the host's secondaryMode is 1, move events are reported as consumed so the view does not
 * act on drags; every other event passes through.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

final class DragTouchListener implements View.OnTouchListener {

	private ReaderActivity host;

	DragTouchListener(final ReaderActivity host) {
		this.host = host;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		if (this.host.secondaryMode == 1) {
			return event.getAction() == MotionEvent.ACTION_MOVE;
		} else {
			return false;
		}
	}
}
