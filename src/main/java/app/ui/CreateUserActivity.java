package app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

/**
 * Creates a user, or edits one when started with a UserID extra. The avatar is stored by its
 * drawable's name, which the user list looks up again.
 */
public class CreateUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order matters: the first entry is the default avatar for a new user.
     */
    private static final int[] avatarIds = {R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3, R.drawable.avatar_4};

    private AppData userManager;
    private UserInfo editedUser;
    private EditText nameText;
    private AvatarButton chosenAvatar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.create_edit_user);
        this.userManager = ((HumanJapaneseApplication) getApplication()).appData;
        if (getIntent().hasExtra("UserID")) {
            int userId = getIntent().getExtras().getInt("UserID");
            // The loop never stops early, so with duplicate ids the last match is edited. An
            // unknown id leaves editedUser null, and the screen creates a new user.
            for (UserInfo candidate : this.userManager.getAllUsers()) {
                if (candidate.id == userId) {
                    this.editedUser = candidate;
                }
            }
        }

        HeaderView headerView = (HeaderView) findViewById(R.id.pnlMenuHeader);
        headerView.setBackButtonText("Cancel");
        headerView.setTitleText(this.editedUser == null ? "New User" : "Edit User");
        headerView.setActionButtonText("Save");

        this.nameText = (EditText) findViewById(R.id.txtCreateUserName);
        LinearLayout avatarPanel = (LinearLayout) findViewById(R.id.pnlCreateUserAvatars);
        for (int avatarId : avatarIds) {
            AvatarButton avatarButton = new AvatarButton(this, avatarId);
            avatarButton.setOnClickListener(this);
            avatarPanel.addView(avatarButton);
            // The first avatar is chosen for a new user; an edited user keeps their own.
            if (this.chosenAvatar == null || this.editedUser != null
                    && getResources().getResourceEntryName(avatarId).equals(this.editedUser.avatarName)) {
                // onClick moves the highlight here. The first button always gets it; an edited
                // user's matching avatar then takes it over, and with no match the first stays
                // chosen.
                onClick(avatarButton);
            }
        }
        if (this.editedUser != null) {
            this.nameText.setText(this.editedUser.name);
        }
    }

    // An avatar button was pressed: it becomes the chosen avatar.
    public void onClick(View view) {
        if (this.chosenAvatar != null) {
            this.chosenAvatar.setBackgroundColor(Color.TRANSPARENT);
        }
        this.chosenAvatar = (AvatarButton) view;
        this.chosenAvatar.setBackgroundColor(Color.GRAY);
    }

    public void btnAction_Pressed(View view) {
        // The name is trimmed, and an empty result is passed on as it is.
        String name = this.nameText.getText().toString().trim();
        // chosenAvatar is never null here, since onCreate always selects the first button.
        String avatarName = getResources().getResourceEntryName(this.chosenAvatar.avatarId);
        Intent intent = getIntent();
        if (this.editedUser != null) {
            this.userManager.updateUser(this.editedUser.id, name, avatarName);
        } else {
            // A new user becomes the current one; the reader shows the current user's name.
            this.userManager.setCurrentUser(this.userManager.addUser(name, avatarName));
            // Only a new user sets UserCreated, which the reader's result handling checks.
            intent.putExtra("UserCreated", true);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
