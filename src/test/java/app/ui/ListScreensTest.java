/*
 * Checks the chapter and review list activities: how each row looks from lock state, review stars
 * and the current chapter, and what the list returns when a row is chosen. Choosing an open row
 * finishes the list with RESULT_OK and an extra naming the chapter id or review code. Choosing a
 * locked row instead shows a dialog whose positive button returns a review to launch, or has no
 * such button when nothing earlier is open. Some tests write lock or star values straight into the
 * SQLite file before building a list. With ChapterLockingEnabled at 0, locked rows look and act as
 * open.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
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
 * The chapter and review lists, started as the reader starts them, on the shipped database: chapter
 * 1 open and current, chapters 2 and 3 locked, Review1 and Vocab1 open.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
	private AppData data;

	@Before
	public void startWithUser() {
		HumanJapaneseApplication app = (HumanJapaneseApplication) RuntimeEnvironment.getApplication();
		data = app.appData;
		// A fresh user is made current, so the lists show a new user's lock state.
		data.setCurrentUser(data.addUser("Aiko", "avatar_1"));
		// A new process: the throttle's times from an earlier test are gone.
		ActionThrottle.lastCallTimes = null;
	}

	/**
	 * The row at the given index in the list panel with the given id.
	 */
	private static View row(Activity list, int listId, int index) {
		return ((LinearLayout) list.findViewById(listId)).getChildAt(index);
	}

	/**
	 * The drawable resource a view shows: the image for an ImageView, otherwise its background.
	 */
	private static int drawableId(View view, int id) {
		View target = view.findViewById(id);
		// Robolectric's drawable shadow records the resource it was created from, so the result
		// compares directly with R.drawable ids.
		return shadowOf(target instanceof ImageView ? ((ImageView) target).getDrawable() : target.getBackground()).getCreatedFromResId();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Confirms the locked-item dialog and returns what the list handed back. */
	private static Intent launchFromDialog(Activity list) {
		// Uses the most recent alert dialog, so it must follow the click that showed it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Let the dialog's click handler and the finish it causes run before reading the result.
		shadowOf(Looper.getMainLooper()).idle();
		return resultOf(list);
	}

	private static Intent resultOf(Activity list) {
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		return shadowOf(list).getResultIntent();
	}

	@Test
	public void chaptersShowTheirReviewStarsAndTheCurrentAndLockedLooks() {
		// Writes go straight into the SQLite file the app uses, under the files directory.
		String db = RuntimeEnvironment.getApplication().getFilesDir() + "/database/HJI1-d.db";
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READWRITE);
		// Review1's best score becomes 4 stars, so chapter 1's fourth star is on and its fifth
		// off.
		sql.execSQL("UPDATE UserQuiz SET MaxNumberOfStars = ? WHERE QuizCode = ?", new Object[] { 4, "Review1" });
		sql.close();

		// The list is built after the write, so it reads the new star count.
		ChapterListActivity list = Robolectric.buildActivity(ChapterListActivity.class).setup().get();
		View first = row(list, R.id.pnlChaptersList, 0);
		View second = row(list, R.id.pnlChaptersList, 1);
		assertEquals(3, ((LinearLayout) list.findViewById(R.id.pnlChaptersList)).getChildCount());
		assertEquals("Greetings", text(first, R.id.txtChapterListChapterName));
		assertEquals("1. Food", text(second, R.id.txtChapterListChapterName));
		// Locked chapter 2 carries a note naming the chapter whose review unlocks it.
		assertEquals("Complete the \"Greetings\" chapter review to unlock", text(second, R.id.txtChapterListChapterNotes));

		assertEquals(R.drawable.star_small_on, drawableId(first, R.id.imgChapterListStar4));
		assertEquals(R.drawable.star_small_off, drawableId(first, R.id.imgChapterListStar5));
		// The current chapter uses the current background and a locked one the inactive
		// background.
		assertEquals(R.drawable.selector_menu_item_current_background, drawableId(first, R.id.pnlChapterListItemOutermostContainer));
		assertEquals(R.drawable.selector_menu_item_inactive_background, drawableId(second, R.id.pnlChapterListItemOutermostContainer));
	}

	@Test
	public void choosingAnOpenChapterReturnsItsId() {
		ChapterListActivity list = Robolectric.buildActivity(ChapterListActivity.class).setup().get();
		row(list, R.id.pnlChaptersList, 0).performClick();
		assertEquals(1, resultOf(list).getIntExtra("ChapterID", 0));
	}

	@Test
	public void aLockedChapterOffersTheReviewThatUnlocksTheFirstLockedOne() {
		ChapterListActivity list = Robolectric.buildActivity(ChapterListActivity.class).setup().get();
		// Tapping locked chapter 3 leaves the list open and shows a dialog.
		row(list, R.id.pnlChaptersList, 2).performClick();
		assertFalse(list.isFinishing());

		Intent result = launchFromDialog(list);
		// The dialog offers Review1, which unlocks chapter 2, the first locked chapter, not
		// chapter 3 itself; the result sets LaunchReviewPending and ReviewCode.
		assertTrue(result.getBooleanExtra("LaunchReviewPending", false));
		assertEquals("Review1", result.getStringExtra("ReviewCode"));
	}

	@Test
	public void withLockingOffALockedChapterLooksOpenAndIsChosen() {
		// With locking off, locked chapter 3 shows the active background and is returned when
		// tapped.
		data.setCurrentUserSetting("ChapterLockingEnabled", 0);
		ChapterListActivity list = Robolectric.buildActivity(ChapterListActivity.class).setup().get();
		View third = row(list, R.id.pnlChaptersList, 2);
		assertEquals(R.drawable.selector_menu_item_active_background, drawableId(third, R.id.pnlChapterListItemOutermostContainer));
		third.performClick();
		assertEquals(3, resultOf(list).getIntExtra("ChapterID", 0));
	}

	@Test
	public void reviewsShownInMenusAreListedAndChoosingOneReturnsItsCode() {
		ReviewListActivity list = Robolectric.buildActivity(ReviewListActivity.class).setup().get();
		// Six reviews are listed; row 3 is Vocab1, and row 1, still locked, uses the inactive
		// background.
		assertEquals(6, ((LinearLayout) list.findViewById(R.id.pnlReviewsList)).getChildCount());
		View vocab = row(list, R.id.pnlReviewsList, 3);
		assertEquals("Chapter 1 Vocabulary: Greetings", text(vocab, R.id.txtReviewListReviewName));
		assertEquals(R.drawable.selector_menu_item_inactive_background, drawableId(row(list, R.id.pnlReviewsList, 1), R.id.pnlReviewListItemOutermostContainer));
		vocab.performClick();
		assertEquals("Vocab1", resultOf(list).getStringExtra("ReviewCode"));
	}

	@Test
	public void aLockedReviewOffersTheOneBeforeTheFirstLockedOne() {
		ReviewListActivity list = Robolectric.buildActivity(ReviewListActivity.class).setup().get();
		// Row 2 is locked; its dialog offers Review1, the open review before the first locked one.
		row(list, R.id.pnlReviewsList, 2).performClick();
		assertFalse(list.isFinishing());
		assertEquals("Review1", launchFromDialog(list).getStringExtra("ReviewCode"));
	}

	@Test
	public void aLockedFirstChapterOrReviewIsExplainedWithNothingToLaunch() {
		String db = RuntimeEnvironment.getApplication().getFilesDir() + "/database/HJI1-d.db";
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READWRITE);
		// Every chapter and quiz is locked, the first ones too, and progress reloaded, so no
		// earlier review exists to offer.
		sql.execSQL("UPDATE UserChapter SET IsLocked = 1");
		sql.execSQL("UPDATE UserQuiz SET IsLocked = 1");
		sql.close();
		data.loadCurrentUserProgress();

		ChapterListActivity chapters = Robolectric.buildActivity(ChapterListActivity.class).setup().get();
		row(chapters, R.id.pnlChaptersList, 0).performClick();
		// A locked first chapter gets a message with no offer to launch a quiz and a hidden
		// positive button.
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Launch that quiz"));
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

		// Lets Durations.SHORT_DELAY pass before the next tap, as ActionThrottle tracks the times
		// of earlier actions.
		SystemClock.sleep(Durations.SHORT_DELAY);
		ReviewListActivity reviews = Robolectric.buildActivity(ReviewListActivity.class).setup().get();
		row(reviews, R.id.pnlReviewsList, 0).performClick();
		// A locked first review is explained the same way, and the list stays open.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("This review is locked."));
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertFalse(reviews.isFinishing());
	}

	@Test
	public void withLockingOffALockedReviewIsChosen() {
		data.setCurrentUserSetting("ChapterLockingEnabled", 0);
		ReviewListActivity list = Robolectric.buildActivity(ReviewListActivity.class).setup().get();
		// With locking off, locked row 2 returns its code, Review3.
		row(list, R.id.pnlReviewsList, 2).performClick();
		assertEquals("Review3", resultOf(list).getStringExtra("ReviewCode"));
	}
}
