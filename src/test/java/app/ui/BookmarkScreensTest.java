/*
 * Drives the bookmark list and editor activities through clicks and the intents they exchange,
 * using AppData to set up and to check what was stored. The fixture bookmarks chapter 2 page 3
 * with a note before building the list, so the list shows that row from the start. A test opens
 * the editor by building it from the intent the list started for a result, then hands the editor's
 * result back with receiveResult, the round trip the system would make. The extras BookmarkID,
 * BookmarkChapterID, BookmarkPageNumber and the other Bookmark flags carry data between the two
 * screens.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The bookmark list and editor, started as the main menu starts them, on the shipped database.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkScreensTest {
	private AppData data;
	/**
	 * The list activity, built after the fixture's bookmark exists so it is shown on creation.
	 */
	private BookmarksActivity list;

	@Before
	public void startWithUserOnChapterTwoPageThree() {
		data = ((HumanJapaneseApplication) RuntimeEnvironment.getApplication()).appData;
		int userId = data.addUser("Aiko", "avatar_1");
		data.setCurrentUser(userId);
		data.setCurrentLocation(userId, 2, 3);
		data.addBookmark();
		// getBookmark finds the bookmark just added on the current page.
		data.updateBookmarkNote(data.getBookmark().id, "Ordering food");
		list = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
	}

	private View row(int index) {
		// Rows are the list panel's children in display order.
		return ((LinearLayout) list.findViewById(R.id.pnlBookmarksList)).getChildAt(index);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps the first row and starts the editor with the intent the list sent. */
	private BookmarkEditActivity openEditor() {
		row(0).performClick();
		// The row click starts the editor for a result; that same intent builds the editor.
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(BookmarkEditActivity.class.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(BookmarkEditActivity.class, request).setup().get();
	}

	/** Hands the editor's result back to the list, as the system does when it finishes. */
	private void returnToList(BookmarkEditActivity editor) {
		// The editor must already be finishing with RESULT_OK before its result is delivered.
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// editor.getIntent() is the request the list sent, so the list matches the result to it.
		shadowOf(list).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}

	@Test
	public void bookmarksAreListedWithChapterPageAndNote() {
		assertEquals(1, ((LinearLayout) list.findViewById(R.id.pnlBookmarksList)).getChildCount());
		// A row shows the chapter name, ", Page " and the page number; chapter 2 is "Food".
		assertEquals("Food, Page 3", text(row(0), R.id.txtBookmarkListItemLocation));
		assertEquals("Ordering food", text(row(0), R.id.txtBookmarkListItemNote));
	}

	@Test
	public void addNewBookmarksTheCurrentPageOnlyOnceAndOpensTheEditor() {
		// Chapter 1 page 2 has no bookmark yet.
		data.setCurrentLocation(data.currentUser.id, 1, 2);
		list.findViewById(R.id.btnAction).performClick();
		// The second press finds the bookmark the first press added, so one is added in all,
		// making two.
		list.findViewById(R.id.btnAction).performClick();
		assertEquals(2, data.getBookmarks().size());

		// Each press still starts the editor, and both intents carry the same new bookmark's id.
		Intent first = shadowOf(list).getNextStartedActivityForResult().intent;
		Intent second = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(data.getBookmark().id, first.getIntExtra("BookmarkID", 0));
		assertEquals(data.getBookmark().id, second.getIntExtra("BookmarkID", 0));
		// Chapter name, id and page travel in the intent; the editor shows them as "Greetings,
		// Page 2".
		assertEquals("Greetings", first.getStringExtra("BookmarkChapterName"));
		assertEquals(1, first.getIntExtra("BookmarkChapterID", 0));
		assertEquals(2, first.getIntExtra("BookmarkPageNumber", 0));
		BookmarkEditActivity editor = Robolectric.buildActivity(BookmarkEditActivity.class, first).setup().get();
		assertEquals("Greetings, Page 2", text(editor.getWindow().getDecorView(), R.id.txtEditBookmarkLocation));
		// After Back and the result, the list shows both bookmarks.
		editor.findViewById(R.id.btnBack).performClick();
		returnToList(editor);
		assertEquals(2, ((LinearLayout) list.findViewById(R.id.pnlBookmarksList)).getChildCount());
	}

	@Test
	public void anEditedNoteIsKeptAndShownInTheList() {
		BookmarkEditActivity editor = openEditor();
		EditText note = (EditText) editor.findViewById(R.id.txtEditBookmarkNote);
		assertEquals("Ordering food", note.getText().toString());
		// The note is written to the database as the text changes, before the editor closes.
		note.setText("Try the ramen");
		assertEquals("Try the ramen", data.getBookmark().note);

		editor.findViewById(R.id.btnBack).performClick();
		// Closing after an edit sets BookmarkUpdated, and the list then shows the new note.
		assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("BookmarkUpdated", false));
		returnToList(editor);
		assertEquals("Try the ramen", text(row(0), R.id.txtBookmarkListItemNote));
	}

	@Test
	public void deletingAsksFirstThenRemovesTheBookmark() {
		BookmarkEditActivity editor = openEditor();
		// Delete only asks: the bookmark stays until the dialog's positive button is pressed.
		editor.findViewById(R.id.btnAction).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, data.getBookmarks().size());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Run posted main-looper work so the deletion and the editor's finish complete before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(data.getBookmark());
		// The result carries BookmarkDeleted and the list drops the row.
		assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("BookmarkDeleted", false));
		returnToList(editor);
		assertEquals(0, ((LinearLayout) list.findViewById(R.id.pnlBookmarksList)).getChildCount());
	}

	@Test
	public void jumpingCarriesChapterAndPageUpAndClosesTheList() {
		BookmarkEditActivity editor = openEditor();
		// Go To finishes the editor; on its result the list finishes too, passing up
		// ExitToMainText, JumpToBookmark and the fixture's chapter 2 page 3.
		editor.findViewById(R.id.btnEditBookmarkGoTo).performClick();
		returnToList(editor);

		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertTrue(result.getBooleanExtra("ExitToMainText", false));
		assertTrue(result.getBooleanExtra("JumpToBookmark", false));
		assertEquals(2, result.getIntExtra("BookmarkChapterID", 0));
		assertEquals(3, result.getIntExtra("BookmarkPageNumber", 0));
	}

	@Test
	public void theReadersQuickEditOffersNoJump() {
		// The intent the reader uses for a quick edit of a new bookmark, flagged by BookmarkIsNew
		// and BookmarkIsQuickEdit.
		BookmarkEntry bookmark = data.getBookmark();
		Intent intent = new Intent(list, BookmarkEditActivity.class)
				.putExtra("BookmarkID", bookmark.id)
				.putExtra("BookmarkIsNew", true)
				.putExtra("BookmarkIsQuickEdit", true);
		BookmarkEditActivity editor = Robolectric.buildActivity(BookmarkEditActivity.class, intent).setup().get();
		// In quick-edit mode the Go To button is hidden.
		assertEquals(View.GONE, editor.findViewById(R.id.btnEditBookmarkGoTo).getVisibility());
	}
}
