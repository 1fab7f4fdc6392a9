/*
 * Exercises ReaderActivity under Robolectric on content copied into the app's external files
 * directory. A test either goes through SplashActivity and CreateUserActivity or makes a user in
 * AppData and starts the reader directly. It then drives the reader with taps, swipes, clicks and
 * results from other activities, and checks the chapter label, the page WebViews, dialogs and
 * stored data. Each step is followed by idle(), so work the reader posts or delays on the main
 * looper has run before anything is checked. The static helpers and the FramedWebView shadow are
 * shared with QuizBridgeTest through its @Config.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;
import com.weldanix.HumanJapaneseCore.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The reader's jobs: first start through the splash, paging, the place, locks, bookmarks, the other
 * screens' results and exit, on the stand-in's content installed where the download puts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderActivityTest.FramedWebView.class)
public class ReaderActivityTest {
	/**
	 * Robolectric's WebView has no engine: it keeps a 0x0 frame, so the reader's page slide would
	 * snapshot nothing, and tells no page's end. This one takes the place its layout gives it and
	 * finishes each page it is given, as a device's does.
	 */
	@Implements(WebView.class)
	public static class FramedWebView extends ShadowWebView {
		/**
		 * The WebView being shadowed, needed so View's own setFrame can be called on it.
		 */
		@RealObject
		private WebView real;

		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom) {
			// The reflector with @Direct runs View's real setFrame rather than the shadow's, so
			// the WebView takes the size its layout assigns.
			return reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
		}

		@Override
		@Implementation
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
			// Runs the registered WebViewClient's page-started and page-finished callbacks, so
			// reader code waiting for a page's end goes ahead; super then records the load for
			// shown().
			performSuccessfulPageLoadClientCallbacks();
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}
	}

	@ForType(View.class)
	interface ViewFrame {
		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}

	private HumanJapaneseApplication app;
	private AppData data;
	private ReaderActivity reader;

	@Before
	public void installContent() throws IOException {
		app = (HumanJapaneseApplication) RuntimeEnvironment.getApplication();
		data = app.appData;
		install(app);
		// A new process: the throttle's times from an earlier test are gone.
		ActionThrottle.lastCallTimes = null;
	}

	/** The stand-in's content and the version files a finished download leaves (ContentUpdater). */
	static void install(HumanJapaneseApplication app) throws IOException {
		// Relative to the working directory the tests run in.
		Path content = new File("stubs/download.example/content").toPath();
		String base = app.getExternalFilesDir(null) + "/";
		// Regular files only; their folders are made by mkdirs as each file is copied.
		List<Path> files = Files.walk(content).filter(Files::isRegularFile).collect(Collectors.toList());
		for (Path file : files) {
			File to = new File(base + content.relativize(file));
			to.getParentFile().mkdirs();
			// Files.copy without options fails if the target already exists, so install expects a
			// destination that does not hold these files yet.
			Files.copy(file, to.toPath());
			// Every folder holding a copied file gets a directory_version.txt of "1", rewritten
			// once for each file in it.
			FileUtils.writeText(to.getParent() + "/directory_version.txt", "1");
		}
		FileUtils.writeText(base + "content_version.txt", "1");
		FileUtils.writeText(base + "resource_pack_info.txt", "438-320-160");
	}

	/** Starts the reader for the current user, as the splash does once there is one. */
	static ReaderActivity start() {
		// setup() takes the activity through create, start and resume; the idle then lets its
		// first page loads and posted work finish.
		ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class).setup().get();
		idle();
		return reader;
	}

	private void startAsAiko() {
		data.setCurrentUser(data.addUser("Aiko", "avatar_1"));
		reader = start();
	}

	static void idle() {
		// Runs every main-looper task due within the next two seconds of the looper's clock,
		// advancing that clock, which covers the page slides and the next sound in a queue.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** A tap or a horizontal swipe on a view, as the finger gives it. */
	static void touch(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		// All events are sent at mid-height, share one down time and end 40 ms later.
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
		if (fromX != toX) {
			// Only a swipe gets a move event, at the midpoint: touch(view, 300, 50) sends down at
			// 300, move at 175 and up at 50, a leftward swipe that turns to the next page.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}

	static void tap(View view) {
		touch(view, view.getWidth() / 2f, view.getWidth() / 2f);
	}

	private void press(int id) {
		// performClick skips touch dispatch, unlike tap, which goes through the view's touch
		// handling.
		reader.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) reader.findViewById(id)).getText().toString();
	}

	private String label() {
		// For example "Greetings, Page 1 of 3".
		return text(R.id.txtChapterName) + ", " + text(R.id.txtPageNumber);
	}

	private static String shown(WebView browser) {
		return shadowOf(browser).getLastLoadDataWithBaseURL().data;
	}

	private static AlertDialog dialog(String title) {
		// The most recent dialog must be showing and carry exactly this title.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
		return dialog;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** The splash with the content complete: the licence is accepted and it starts the reader. */
	private IntentForResult startFromSplash() {
		// The content is complete and there is no user yet, so the splash shows only the licence
		// dialog; accepting it starts the reader and finishes the splash.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		click(dialog("Licence Agreement"), AlertDialog.BUTTON_POSITIVE);
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		reader = Robolectric.buildActivity(ReaderActivity.class, started).setup().get();
		// With no user, the reader's first step is to start CreateUserActivity for a result.
		IntentForResult create = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(CreateUserActivity.class.getName(), create.intent.getComponent().getClassName());
		return create;
	}

	@Test
	public void firstStartCreatesTheUserAndShowsChapterOnePageOne() {
		IntentForResult started = startFromSplash();
		CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class, started.intent).setup().get();
		((EditText) create.findViewById(R.id.txtCreateUserName)).setText("Aiko");
		create.findViewById(R.id.btnAction).performClick();
		// The editor's result code and data are passed back to the reader as Android would after
		// it finishes.
		shadowOf(reader).receiveResult(started.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		idle();
		assertEquals("Greetings, Page 1 of 3", label());
		assertTrue(shown(reader.browser2).contains("Greetings (page 1)"));
		// The next page is already loaded into browser3 while browser2 shows the current one.
		assertTrue(shown(reader.browser3).contains("Greetings (page 2)"));
		assertEquals("Aiko", text(R.id.txtUsername));
		assertEquals("Rank: Novice", text(R.id.txtRank));
		assertEquals("Level: 1", text(R.id.txtLevel));
		assertEquals("XP: 0", text(R.id.txtExperiencePoints));
	}

	@Test
	public void cancellingTheFirstUserClosesTheApp() {
		IntentForResult started = startFromSplash();
		// Cancelling with no data finishes the reader, so the app closes instead of running
		// without a user.
		shadowOf(reader).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void nextAndPreviousTurnPagesAcrossChapterEndsWithSwipesToo() {
		data.setCurrentUser(data.addUser("Aiko", "avatar_1"));
		// Locking off, so Next may cross from chapter 1 into chapter 2.
		data.setCurrentUserSetting("ChapterLockingEnabled", 0);
		reader = start();
		press(R.id.btnNext);
		// Page 2 after Next; a leftward swipe turns to page 3.
		touch(reader.browser2, 300, 50);
		assertEquals("Greetings, Page 3 of 3", label());
		press(R.id.btnNext);
		assertEquals("Food, Page 1 of 3", label());
		assertTrue(shown(reader.browser2).contains("Food (page 1)"));
		assertEquals(View.VISIBLE, reader.browser2.getVisibility());
		// Once the slide ends, the real page is shown and its snapshot hidden.
		assertEquals(View.INVISIBLE, reader.snapshot2.getVisibility());
		// A rightward swipe goes back across the chapter boundary to the previous chapter's last
		// page.
		touch(reader.browser2, 50, 300);
		assertEquals("Greetings, Page 3 of 3", label());
		assertTrue(shown(reader.browser2).contains("Greetings (page 3)"));
	}

	@Test
	public void thePlaceSurvivesARestart() {
		startAsAiko();
		press(R.id.btnNext);
		press(R.id.btnNext);
		// The process starts again: the data and the engine come from the files.
		app.onCreate();
		reader = start();
		// Two Nexts from page 1 left page 3, and that place was read back after the restart.
		assertEquals("Greetings, Page 3 of 3", label());
		assertTrue(shown(reader.browser2).contains("Greetings (page 3)"));
	}

	@Test
	public void aLockedChapterStopsNextWhileLockingIsOn() {
		data.setCurrentUser(data.addUser("Aiko", "avatar_1"));
		data.setCurrentLocation(data.currentUser.id, 1, 3);
		reader = start();
		press(R.id.btnNext);
		// Locking is on by default, so Next from chapter 1's last page asks; the negative button
		// keeps the reader where it was.
		click(dialog("Next chapter locked"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Greetings, Page 3 of 3", label());
		IntentForResult menu = openMenu();
		data.setCurrentUserSetting("ChapterLockingEnabled", 0);
		// The menu's result makes the reader read the locking setting again, so the next Next goes
		// through.
		shadowOf(reader).receiveResult(menu.intent, Activity.RESULT_OK, new Intent());
		idle();
		press(R.id.btnNext);
		assertEquals("Food, Page 1 of 3", label());
	}

	private IntentForResult openMenu() {
		tap(reader.findViewById(R.id.btnMenu));
		IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(MainMenuActivity.class.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	@Test
	public void theFlagAddsAndRemovesTheBookmarkAskingFirstWhenItHasANote() {
		startAsAiko();
		View flag = reader.findViewById(R.id.btnBookmarkFlag);
		// The first tap bookmarks the current page; with no note, a second tap removes it without
		// asking.
		tap(flag);
		assertEquals(1, data.getBookmark().location.page);
		assertEquals("(Touch to add notes.)", text(R.id.txtBookmarkNotes));
		tap(flag);
		assertNull(data.getBookmark());
		assertEquals("(Touch flag to bookmark.)", text(R.id.txtBookmarkNotes));
		tap(flag);
		data.updateBookmarkNote(data.getBookmark().id, "Bow deeply");
		tap(flag);
		// With a note, removing asks first: the negative button keeps the bookmark and its note,
		// the positive one deletes it.
		click(dialog("Delete bookmark?"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Bow deeply", data.getBookmark().note);
		tap(flag);
		click(dialog("Delete bookmark?"), AlertDialog.BUTTON_POSITIVE);
		assertNull(data.getBookmark());
		assertEquals("(Touch flag to bookmark.)", text(R.id.txtBookmarkNotes));
	}

	@Test
	public void theNotesButtonOpensTheEditorAndThePanelShowsTheNote() {
		startAsAiko();
		tap(reader.findViewById(R.id.btnBookmarkNotes));
		IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		// Request code 5 is the one the bookmark editor is started with.
		assertEquals(5, started.requestCode);
		BookmarkEditActivity edit = Robolectric.buildActivity(BookmarkEditActivity.class, started.intent).setup().get();
		edit.findViewById(R.id.btnBack).performClick();
		shadowOf(reader).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("(Touch to add notes.)", text(R.id.txtBookmarkNotes));

		tap(reader.findViewById(R.id.btnBookmarkNotes));
		started = shadowOf(reader).getNextStartedActivityForResult();
		edit = Robolectric.buildActivity(BookmarkEditActivity.class, started.intent).setup().get();
		// The editor's location line has no page count, unlike the reader's label.
		assertEquals("Greetings, Page 1", ((TextView) edit.findViewById(R.id.txtEditBookmarkLocation)).getText().toString());
		((EditText) edit.findViewById(R.id.txtEditBookmarkNote)).setText("Bow deeply");
		// The result is read right after the note text is set, without pressing back, and the
		// panel must show the note.
		shadowOf(reader).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("Bow deeply", text(R.id.txtBookmarkNotes));
	}

	@Test
	public void aChosenChapterIsOpenedAtItsFirstPage() {
		startAsAiko();
		tap(reader.findViewById(R.id.btnChapters));
		IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		// Request code 1 is the one the chapter list is started with; a ChapterID result opens
		// that chapter at page 1.
		assertEquals(1, started.requestCode);
		shadowOf(reader).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("ChapterID", 3));
		idle();
		assertEquals("Travel, Page 1 of 3", label());
		assertTrue(shown(reader.browser2).contains("Travel (page 1)"));
	}

	@Test
	public void aBookmarkFromTheMenuIsJumpedTo() {
		startAsAiko();
		shadowOf(reader).receiveResult(openMenu().intent, Activity.RESULT_OK, new Intent().putExtra("JumpToBookmark", true)
				.putExtra("BookmarkChapterID", 2).putExtra("BookmarkPageNumber", 2));
		idle();
		assertEquals("Food, Page 2 of 3", label());
		assertTrue(shown(reader.browser2).contains("Food (page 2)"));
	}

	@Test
	public void aSwitchedOrCreatedUserIsShownAtTheirOwnPlace() {
		startAsAiko();
		press(R.id.btnNext);
		data.setCurrentUser(data.addUser("Ken", "avatar_2"));
		// The new user has no stored place, so they open at chapter 1, page 1.
		shadowOf(reader).receiveResult(openMenu().intent, Activity.RESULT_OK, new Intent().putExtra("SwitchToUserPending", true));
		idle();
		assertEquals("Ken", text(R.id.txtUsername));
		assertEquals("Greetings, Page 1 of 3", label());
		// The first user in the list is the one made first; their page 2 is still stored when they
		// become current again.
		data.setCurrentUser(data.getAllUsers().get(0).id);
		shadowOf(reader).receiveResult(openMenu().intent, Activity.RESULT_OK, new Intent().putExtra("UserCreated", true));
		idle();
		assertEquals("Aiko", text(R.id.txtUsername));
		assertEquals("Greetings, Page 2 of 3", label());
	}

	@Test
	public void aNewTextSizeReloadsThePages() {
		startAsAiko();
		assertTrue(shown(reader.browser2).contains("font-size:medium"));
		IntentForResult menu = openMenu();
		// Setting 2 shows as large; both loaded pages are reloaded with the new size.
		data.setCurrentUserSetting("TextSize", 2);
		shadowOf(reader).receiveResult(menu.intent, Activity.RESULT_OK, new Intent());
		idle();
		assertTrue(shown(reader.browser2).contains("<body style=\"font-size:large\""));
		assertTrue(shown(reader.browser3).contains("font-size:large"));
	}

	@Test
	public void theCreditsFromAboutAreShown() {
		startAsAiko();
		shadowOf(reader).receiveResult(openMenu().intent, Activity.RESULT_OK, new Intent().putExtra("ShowCredits", true));
		idle();
		assertTrue(shown(reader.browserSecondary).contains("Credits"));
		// A translation of 0 means the credits page has slid fully in.
		assertEquals(0f, reader.browserSecondary.getTranslationY(), 0f);
	}

	@Test
	public void backWithNothingOpenAsksToExit() {
		startAsAiko();
		reader.onBackPressed();
		// The negative button keeps the reader running; the positive one finishes it.
		click(dialog("Exit Human Japanese Intermediate?"), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(reader.isFinishing());
		reader.onBackPressed();
		click(dialog("Exit Human Japanese Intermediate?"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(reader.isFinishing());
	}
}
