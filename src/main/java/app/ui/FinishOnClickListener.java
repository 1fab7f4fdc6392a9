/*
 * Dialog button handler that finishes the given CreateUserActivity, whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	private CreateUserActivity activity;

	FinishOnClickListener(CreateUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
