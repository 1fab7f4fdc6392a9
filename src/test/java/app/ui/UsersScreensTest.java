/*
 * Drives the users screens under Robolectric as the main menu would. Each test starts with Aiko as
 * the current user and a built UsersActivity, then presses buttons and answers dialogs. Each child
 * screen's result is handed back with receiveResult, since Robolectric doesn't carry results
 * between activities. The checks then read AppData for the users and the current user, and the
 * result extras UsersActivity finishes with.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The users screens as the main menu starts them: list, create, open, switch, edit and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersScreensTest {
	private AppData data;
	private int aiko;
	/**
	 * openUser replaces this with a fresh instance, so later results go to the latest list screen.
	 */
	private UsersActivity users;

	@Before
	public void startWithUser() {
		data = ((HumanJapaneseApplication) RuntimeEnvironment.getApplication()).appData;
		aiko = data.addUser("Aiko", "avatar_1");
		data.setCurrentUser(aiko);
		users = Robolectric.buildActivity(UsersActivity.class).setup().get();
	}

	/**
	 * Checks that the intent names the expected class, then builds that activity from the same
	 * intent so it sees the caller's extras.
	 */
	private <T extends Activity> T startFor(Class<T> type, IntentForResult started) {
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/**
	 * Idling the main looper runs whatever the click posted before the caller asserts.
	 */
	private static void press(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses the positive button of the latest dialog, whatever its title.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Users' action button starts the create screen, which is then filled in. Avatar index n picks
	 * child n of the avatar row, which the tests expect to store avatar_(n+1), so 1 gives
	 * avatar_2.
	 */
	private Intent addUser(String name, int avatarIndex) {
		press(users, R.id.btnAction);
		return create(name, avatarIndex);
	}

	// Fills in the create screen that Users started; returns what it answered.
	private Intent create(String name, int avatarIndex) {
		IntentForResult started = shadowOf(users).getNextStartedActivityForResult();
		// Request code 9 marks the create screen; 10 marks the user screen and the edit form
		// started from it.
		assertEquals(9, started.requestCode);
		CreateUserActivity create = startFor(CreateUserActivity.class, started);
		((EditText) create.findViewById(R.id.txtCreateUserName)).setText(name);
		((LinearLayout) create.findViewById(R.id.pnlCreateUserAvatars)).getChildAt(avatarIndex).performClick();
		press(create, R.id.btnAction);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		// Hands the create screen's answer back to Users as if that child had returned.
		shadowOf(users).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
		return shadowOf(create).getResultIntent();
	}

	private EditUserActivity openUser(int index) {
		// Rebuilt so the list holds users added after setup. Rows follow the order of adding, so 0
		// is Aiko.
		users = Robolectric.buildActivity(UsersActivity.class).setup().get();
		((LinearLayout) users.findViewById(R.id.pnlUsersList)).getChildAt(index).performClick();
		IntentForResult started = shadowOf(users).getNextStartedActivityForResult();
		assertEquals(10, started.requestCode);
		return startFor(EditUserActivity.class, started);
	}

	private void deleteAndReturn(EditUserActivity edit) {
		press(edit, R.id.btnAction);
		// Deleting asks twice, and both must be confirmed before the screen finishes.
		confirm();
		confirm();
		assertTrue(edit.isFinishing());
		Intent result = shadowOf(edit).getResultIntent();
		assertTrue(result.getExtras().getBoolean("UserDeleted"));
		// Passes the result marked UserDeleted back to Users so it reacts as after a real return.
		shadowOf(users).receiveResult(edit.getIntent(), Activity.RESULT_OK, result);
	}

	@Test
	public void listMarksTheCurrentUser() {
		// Ken is added after setup built Users, so the list screen is built again to show both
		// rows.
		data.addUser("Ken", "avatar_2");
		users = Robolectric.buildActivity(UsersActivity.class).setup().get();
		LinearLayout list = (LinearLayout) users.findViewById(R.id.pnlUsersList);
		assertEquals(2, list.getChildCount());
		UserListItemView first = (UserListItemView) list.getChildAt(0);
		assertEquals("Aiko", ((TextView) first.findViewById(R.id.txtUserListUsername)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.txtUserListLoggedOnIndicator).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.txtUserListLoggedOnIndicator).getVisibility());
	}

	@Test
	public void addedUserBecomesCurrentAndUsersReturnsToTheText() {
		Intent created = addUser("Ken", 1);
		assertTrue(created.getExtras().getBoolean("UserCreated"));
		assertEquals("Ken", data.getCurrentUser().name);
		assertEquals("avatar_2", data.currentUser.avatarName);
		// Creating a user ends Users with ExitToMainText set rather than only refreshing the list.
		assertTrue(users.isFinishing());
		assertTrue(shadowOf(users).getResultIntent().getExtras().getBoolean("ExitToMainText"));
	}

	@Test
	public void openedUserCanBeSwitchedTo() {
		int ken = data.addUser("Ken", "avatar_2");
		EditUserActivity edit = openUser(1);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.btnEditUserSwitchToThisUser).getVisibility());
		press(edit, R.id.btnEditUserSwitchToThisUser);
		assertEquals(ken, data.getCurrentUser().id);
		shadowOf(users).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertTrue(users.isFinishing());
		assertTrue(shadowOf(users).getResultIntent().getExtras().getBoolean("SwitchToUserPending"));
		assertEquals(ken, shadowOf(users).getResultIntent().getExtras().getInt("UserID"));
		// Ken is current now, so reopening him shows no switch button.
		assertEquals(View.GONE, openUser(1).findViewById(R.id.btnEditUserSwitchToThisUser).getVisibility());
	}

	@Test
	public void editKeepsTheUserAndStoresNameAndAvatar() {
		data.addUser("Ken", "avatar_3");
		EditUserActivity edit = openUser(1);
		press(edit, R.id.btnEditUser);
		IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		// The edit form is the create screen again, started by the user screen with code 10,
		// filled with Ken's name and titled Edit User.
		assertEquals(10, started.requestCode);
		CreateUserActivity form = startFor(CreateUserActivity.class, started);
		EditText name = (EditText) form.findViewById(R.id.txtCreateUserName);
		assertEquals("Ken", name.getText().toString());
		assertEquals("Edit User", ((TextView) form.findViewById(R.id.txtMenuTitle)).getText().toString());
		name.setText("Kenji");
		((LinearLayout) form.findViewById(R.id.pnlCreateUserAvatars)).getChildAt(3).performClick();
		press(form, R.id.btnAction);
		shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());

		// Editing keeps the user count and leaves Aiko current; avatar child 3 stores avatar_4.
		assertEquals(2, data.getAllUsers().size());
		assertEquals("Kenji", data.getAllUsers().get(1).name);
		assertEquals("avatar_4", data.getAllUsers().get(1).avatarName);
		assertEquals(aiko, data.getCurrentUser().id);
		assertEquals("Kenji", ((TextView) edit.findViewById(R.id.txtUserListUsername)).getText().toString());
		assertTrue(shadowOf(edit).getResultIntent().getExtras().getBoolean("UserEdited"));
	}

	@Test
	public void deletingTheCurrentUserMakesAnotherCurrent() {
		int ken = data.addUser("Ken", "avatar_2");
		// Deleting the current user Aiko with Ken left makes Ken current and ends Users with his
		// id and SwitchToUserPending.
		deleteAndReturn(openUser(0));
		assertEquals(1, data.getAllUsers().size());
		assertEquals(ken, data.getCurrentUser().id);
		assertTrue(users.isFinishing());
		assertEquals(ken, shadowOf(users).getResultIntent().getExtras().getInt("UserID"));
		assertTrue(shadowOf(users).getResultIntent().getExtras().getBoolean("SwitchToUserPending"));
	}

	@Test
	public void deletingAnotherUserOnlyRefreshesTheList() {
		data.addUser("Ken", "avatar_2");
		deleteAndReturn(openUser(1));
		// Deleting a user who isn't current keeps Users open with one row left.
		assertFalse(users.isFinishing());
		assertEquals(aiko, data.getCurrentUser().id);
		assertEquals(1, ((LinearLayout) users.findViewById(R.id.pnlUsersList)).getChildCount());
	}

	@Test
	public void deletingTheLastUserForcesCreation() {
		// Deleting the only user leaves no current user. Users stays open and has started the
		// create screen itself, which create reads without a button press.
		deleteAndReturn(openUser(0));
		assertNull(data.getCurrentUser());
		assertFalse(users.isFinishing());
		create("Mei", 0);
		assertEquals("Mei", data.getCurrentUser().name);
		assertTrue(users.isFinishing());
	}
}
