package app.ui;

import android.content.DialogInterface;

/**
 * Positive-button handler that opens the Intermediate app's store page from the target activity.
 */
final class OpenIntermediateAppListener implements DialogInterface.OnClickListener {
	/**
	 * Both are set from the constructor; a click passes target to StoreLauncher.
	 */
	private CreateUserActivity owner, target;

	OpenIntermediateAppListener(CreateUserActivity owner, CreateUserActivity target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		StoreLauncher.openIntermediateApp(target);
	}
}
