package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import java.util.ArrayList;

/**
 * Lists all users and handles results from the create-user (request 9) and edit-user (request 10)
 * screens.
 */
public class UsersActivity extends BaseActivity
{
  // User Interface
  private UserItemClickListener itemClickListener = new UserItemClickListener(this);

  // Data
  private AppData dataManager;

  //****************************************************************************

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Setup
    HeaderView header;
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.menu_users);

    // Get a reference to our header
    header = (HeaderView)findViewById(R.id.pnlMenuHeader);
    header.setBackButtonText("Main Menu");
    header.setTitleText("Users");
    header.setActionButtonText("Add New");

    // Get a reference to our data manager
    dataManager = ((HumanJapaneseApplication)getApplication()).appData;

    // Create a list item for each user
    loadUsers(false);
  }

  //****************************************************************************

  private void loadUsers(boolean removeExisting)
  {
    // Get all the users
    ArrayList<UserInfo> userList;
    userList = dataManager.getAllUsers();

    // Get a reference to the current user
    final UserInfo currentUser = dataManager.getCurrentUser();

    // Add each as an item our list
    LinearLayout pnlUserList = (LinearLayout)findViewById(R.id.pnlUsersList);

    if (removeExisting)
    {
      // Without clearing, a reload would append a second copy of every row.
      pnlUserList.removeAllViews();
    }

    for (int i = 0; i < userList.size(); i++)
    {
      // Add this user
      final UserInfo user = userList.get(i);
      // Rows are matched to the current user by id, so getCurrentUser() must not return null while
      // this loop runs.
      final boolean isCurrentUser = user.id == currentUser.id;
      UserListItemView userItem = new UserListItemView(this, user, isCurrentUser);
      userItem.setOnClickListener(itemClickListener);
      pnlUserList.addView(userItem);
    }
  }

  //****************************************************************************

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // See if this was a success add request
    if (resultCode == RESULT_OK && requestCode == 9)
    {
      // Assumes the child always returns extras with RESULT_OK; a result without data would fail
      // here.
      Bundle extras = data.getExtras();
      if (extras.getBoolean("UserCreated"))
      {
        // Return the user to text
        extras.putBoolean("ExitToMainText", true);
        // Passes the child's extras up through this activity's own intent so the caller receives
        // them.
        getIntent().putExtras(extras);
        setResult(RESULT_OK, getIntent());
        finish();
      }
      else
      {
        // Someone else wants to handle this request
        getIntent().putExtras(extras);
        // Sets a result but stays open; the caller only sees it when this activity later finishes.
        setResult(RESULT_OK, getIntent());
      }
    }
    else if (resultCode == RESULT_OK && requestCode == 10)
    {
      Bundle extras = data.getExtras();
      if (extras.getBoolean("SwitchToUserPending"))
      {
        // Someone else wants to handle this request
        getIntent().putExtras(extras);
        setResult(RESULT_OK, getIntent());
        finish();
      }
      else if (extras.getBoolean("UserDeleted"))
      {
        // If this the current user or the only user left, switch to another user
        UserInfo currentUser = dataManager.getCurrentUser();
        int deletedUserId = extras.getInt("UserID");
        // Deleting another user just refreshes the list; deleting the current user, or having
        // none, needs a new current user.
        if (currentUser != null && deletedUserId != currentUser.id)
        {
          // Just reload the user list so that the deleted user is gone
          loadUsers(true);
        }
        else
        {
          ArrayList<UserInfo> userList;
          userList = dataManager.getAllUsers();
          // The first user returned becomes current, so the choice depends on the query's
          // ordering.
          if (userList.size() > 0)
          {
            // Make the first user found the new current user
            UserInfo user = userList.get(0);
            dataManager.setCurrentUser(user.id);

            // Return the user to text and switch to the specified user
            Intent newIntent = getIntent();
            // The caller gets the new user id together with both exit and switch flags.
            newIntent.putExtra("ExitToMainText", true);
            newIntent.putExtra("SwitchToUserPending", true);
            newIntent.putExtra("UserID", user.id);
            setResult(RESULT_OK, newIntent);
            finish();
          }
          else
          {
            // Make the user create a new user; the list behind it shows that none is left
            loadUsers(true);
            Intent addUserActivity;
            addUserActivity = new Intent(this, CreateUserActivity.class);
            // No users are left, so creating one is forced; request code 9 routes its result to
            // the first branch above.
            startActivityForResult(addUserActivity, 9);

            // Handle an opening animation on the add user page
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
          }
        }
      }
      else if (extras.getBoolean("UserEdited"))
      {
        // Just reload the user list so that any edited data shows up
        loadUsers(true);
      }
    }
  }

  //****************************************************************************

  public void btnAction_Pressed(View view)
  {
    // Show the add user screen
    Intent addUserActivity;
    // Request code 9 must match the create-user branch in onActivityResult.
    addUserActivity = new Intent(this, CreateUserActivity.class);
    startActivityForResult(addUserActivity, 9);

    // Handle an opening animation on the add user page
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  //****************************************************************************
  //****************************************************************************
  //****************************************************************************

  /**
   * This defines a click listener for the items of the user list.
   */
  final class UserItemClickListener implements View.OnClickListener
  {
    // Private Members

    // A reference to the enclosing users activity.
    private UsersActivity ownerActivity = UsersActivity.this;

    // A reference to the users activity that handles the clicks.
    private UsersActivity activity;

    //************************************************************************

    /**
     * Creates a new listener for the user list items.
     *
     * @param ownerActivity The users activity that opens the edit user page.
     */
    public UserItemClickListener(UsersActivity ownerActivity)
    {
      // Clicks start activities through this stored reference, not the enclosing instance, so
      // results come back to the activity passed in.
      this.activity = ownerActivity;
    }

    //************************************************************************

    /**
     * Opens the edit user page for the clicked user.
     */
    @Override
    public final void onClick(View itemView)
    {
      // Every view given this listener in loadUsers is a UserListItemView, so the cast holds.
      UserListItemView userView = (UserListItemView)itemView;

      int userID = userView.user.id;

      // Show the edit user page
      Intent editUserActivity = new Intent(this.activity, EditUserActivity.class);
      editUserActivity.putExtra("UserID", userID);
      // Request code 10 routes the edit screen's result to the second branch in onActivityResult.
      this.activity.startActivityForResult(editUserActivity, 10);

      // Handle an opening animation on the edit user page
      this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
  }
}
