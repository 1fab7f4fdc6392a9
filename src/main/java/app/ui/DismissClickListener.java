package app.ui;

import android.content.DialogInterface;

/**
 * Positive-button handler that opens the intermediate app for the target activity.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
	private CreateUserActivity owner, target;

	DismissClickListener(CreateUserActivity owner, CreateUserActivity target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		StoreLauncher.openIntermediateApp(target);
	}
}
