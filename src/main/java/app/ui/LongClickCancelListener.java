/*
 * Swallows every long click: it cancels the pending long press and returns true, marking the event
 * handled.
 */
package app.ui;

import android.view.View;

final class LongClickCancelListener implements View.OnLongClickListener {

	private ReaderActivity host;

	LongClickCancelListener(final ReaderActivity host) {
		this.host = host;
	}

	@Override
	public final boolean onLongClick(final View v) {
		v.cancelLongPress();
		return true;
	}
}
