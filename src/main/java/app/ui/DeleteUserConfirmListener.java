/*
 * First step of two-step account deletion: its Delete button opens a second, sterner dialog, whose
 * own Delete button is handled by DeleteUserFinalListener.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DeleteUserConfirmListener implements DialogInterface.OnClickListener {
    final EditUserActivity activity;
    private EditUserActivity dialogOwner;

    /**
     * activity supplies the user name and is what DeleteUserFinalListener acts on; dialogOwner is
     * only the context the second dialog is built on. EditUserActivity passes itself for both.
     */
    DeleteUserConfirmListener(EditUserActivity editUserActivity, EditUserActivity dialogOwnerActivity) {
        this.activity = editUserActivity;
        this.dialogOwner = dialogOwnerActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        new AlertDialog.Builder(this.dialogOwner).setIcon(android.R.drawable.ic_dialog_alert).setTitle(String.format("Really delete %s?", this.activity.editedUser.name)).setMessage(String.format("Are you positive you want to delete %s's account? You will not be able to recover it.", this.activity.editedUser.name)).setPositiveButton("Delete", new DeleteUserFinalListener(this)).setNegativeButton("Cancel", null).show();
    }
}
