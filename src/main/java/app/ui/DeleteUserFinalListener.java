/*
 * Final confirmation of account deletion: deletes the edited user, then finishes EditUserActivity
 * with RESULT_OK and the UserDeleted and UserID extras on its launching intent.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class DeleteUserFinalListener implements DialogInterface.OnClickListener {
    private DeleteUserConfirmListener confirmListener;

    DeleteUserFinalListener(DeleteUserConfirmListener deleteUserConfirmListener) {
        this.confirmListener = deleteUserConfirmListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.confirmListener.activity.userManager.deleteUser(this.confirmListener.activity.editedUser.id);
        Intent intent = this.confirmListener.activity.getIntent();
        intent.putExtra("UserDeleted", true);
        // The id still comes from the activity's editedUser object, so the caller learns which
        // account was removed.
        intent.putExtra("UserID", this.confirmListener.activity.editedUser.id);
        this.confirmListener.activity.setResult(Activity.RESULT_OK, intent);
        this.confirmListener.activity.finish();
    }
}
