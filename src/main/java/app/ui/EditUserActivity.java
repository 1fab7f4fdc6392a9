/*
 * Screen for one user account: shows it, opens CreateUserActivity to edit it, switches to it, or
 * deletes it through two confirmation dialogs. Each action reports back by putting extras on the
 * launching intent and setting RESULT_OK. editedUser is found by the UserID extra in the full user
 * list and found again the same way after an edit; currentUser is read once in onCreate.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

public class EditUserActivity extends BaseActivity {
    AppData userManager;
    UserInfo editedUser;
    private UserListItemView itemView;
    private UserInfo currentUser;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        boolean isCurrentUser = false;
        setContentView(LayoutIds.menu_edit_user);
        HeaderView headerView = (HeaderView) findViewById(R.id.pnlMenuHeader);
        headerView.setBackButtonText("Users");
        headerView.setTitleText("Edit User");
        headerView.setActionButtonText("Delete");
        this.userManager = ((HumanJapaneseApplication) getApplication()).appData;
        // getInt yields 0 when the extra is absent; findUserById returns null when no user has the
        // id.
        this.editedUser = findUserById(super.getIntent().getExtras().getInt("UserID"));
        this.currentUser = this.userManager.getCurrentUser();
        if (this.currentUser.id == this.editedUser.id) {
            isCurrentUser = true;
        }
        this.itemView = (UserListItemView) findViewById(R.id.ctrEditUserItem);
        this.itemView.setUpUserInterface(this.editedUser, isCurrentUser);
        // The switch button is hidden when the edited user is already the current one.
        if (isCurrentUser) {
            findViewById(R.id.btnEditUserSwitchToThisUser).setVisibility(View.GONE);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean isCurrentUser = true;
        // Request code 10 matches the one used in btnEditUser_Pressed, so only a successful return
        // from the edit screen is handled.
        if (resultCode == RESULT_OK && requestCode == 10) {
            // The user is fetched again by id so the item view shows the stored values after the
            // edit.
            this.editedUser = findUserById(this.editedUser.id);
            if (this.currentUser.id != this.editedUser.id) {
                isCurrentUser = false;
            }
            this.itemView.setUpUserInterface(this.editedUser, isCurrentUser);
            // The result is set without finishing, so UserEdited reaches the caller whenever this
            // screen later closes.
            Intent resultIntent = super.getIntent();
            resultIntent.putExtra("UserEdited", true);
            super.setResult(RESULT_OK, resultIntent);
        }
    }

    public void userItem_Pressed(View view) {
    }

    public void btnEditUser_Pressed(View view) {
        Intent intent = new Intent(this, CreateUserActivity.class);
        intent.putExtra("UserID", this.editedUser.id);
        startActivityForResult(intent, 10);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void btnSwitchToUser_Pressed(View view) {
        // The current user is changed here, before finishing; the extras only report the switch
        // and which user it was.
        this.userManager.setCurrentUser(this.editedUser.id);
        Intent intent = super.getIntent();
        intent.putExtra("ExitToMainText", true);
        intent.putExtra("SwitchToUserPending", true);
        intent.putExtra("UserID", this.editedUser.id);
        super.setResult(RESULT_OK, intent);
        super.finish();
    }

    public void btnAction_Pressed(View view) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(String.format("Delete %s?", this.editedUser.name)).setMessage(String.format("Are you sure you want to delete %s's account? All data associated with the account, including experience points and rank, will be deleted.", this.editedUser.name)).setPositiveButton("Delete", new DeleteUserConfirmListener(this, this)).setNegativeButton("Cancel", null).show();
    }

    /**
     * Linear search over getAllUsers; returns the first user whose id matches, or null if none
     * does.
     */
    private UserInfo findUserById(int userId) {
        UserInfo userInfo = null;
        for (UserInfo candidate : this.userManager.getAllUsers()) {
            if (candidate.id == userId) {
                userInfo = candidate;
                break;
            }
        }
        return userInfo;
    }
}
