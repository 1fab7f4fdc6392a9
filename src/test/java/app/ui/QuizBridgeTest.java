/*
 * Drives the reader's page bridge the way a page's script does. Each test installs the content,
 * makes a user current and starts the reader. It then fetches the object the reader registered as
 * "Android" on the secondary WebView and calls it from a separate thread. After that it runs the
 * main looper so that whatever the bridge posted to the UI thread has happened. Replies come back
 * as "javascript:" URLs loaded into that WebView, and callback() unwraps and base64-decodes them.
 * The tests then check AppData, the views, dialogs, started intents and the shared MediaPlayer,
 * using the FramedWebView shadow and the install, start, idle and tap helpers from
 * ReaderActivityTest.
 */
package app.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import java.util.Arrays;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Quizzes, content pages, credits, photos and sounds: the pages' script calls the bridge the reader
 * gives them as "Android", on the WebView's bridge thread; a WebView here runs no script, so the
 * tests make those calls and read what the bridge posts back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderActivityTest.FramedWebView.class)
public class QuizBridgeTest {
	/**
	 * The application's own AppData, the same object the reader and bridge use. Tests change it
	 * directly (chapters, locations) and read results back from it.
	 */
	private AppData data;
	/**
	 * Replaced in tests that must restart the reader after changing the stored place.
	 */
	private ReaderActivity reader;

	@Before
	public void startTheReader() throws Exception {
		HumanJapaneseApplication app = (HumanJapaneseApplication) RuntimeEnvironment.getApplication();
		data = app.appData;
		ReaderActivityTest.install(app);
		// The field is static, so without this it would keep whatever call times an earlier test
		// in the same JVM left behind.
		ActionThrottle.lastCallTimes = null;
		// start() launches the reader directly, skipping the splash and user creation, so a
		// current user has to exist first.
		data.setCurrentUser(data.addUser("Aiko", "avatar_1"));
		reader = ReaderActivityTest.start();
	}

	/**
	 * Lets a lambda or a method reference such as QuizJsBridge::loadQuizData throw anything,
	 * assertions included; fromBridgeThread catches it and rethrows it on the test thread.
	 */
	interface PageCall {
		void run(QuizJsBridge android) throws Throwable;
	}

	/** A call from the page's script: it comes on the WebView's own thread, not the UI thread. */
	private void page(PageCall call) throws Exception {
		// The two seconds of main-looper time after the call let the bridge's posted work (WebView
		// loads, dialogs, view updates) finish before the test asserts.
		fromBridgeThread(call);
		ReaderActivityTest.idle();
	}

	/** The same call, with the UI thread not yet run after it. */
	private void fromBridgeThread(PageCall call) throws Exception {
		// The object registered under "Android" on the secondary WebView, which is the one a
		// page's script would reach.
		QuizJsBridge android = (QuizJsBridge) shadowOf(reader.browserSecondary).getJavascriptInterface("Android");
		// A one-element array, because a lambda can only capture effectively final variables, and
		// it needs to hand a failure back.
		Throwable[] failed = new Throwable[1];
		Thread bridgeThread = new Thread(() -> {
			try {
				call.run(android);
			} catch (Throwable e) {
				failed[0] = e;
			}
		}, "JavaBridge");
		bridgeThread.start();
		// join waits for the call to return. Anything it posted to the main looper stays queued
		// until the next idle, which the XP test relies on to show the WebView is untouched off
		// the UI thread.
		bridgeThread.join();
		if (failed[0] != null) {
			// Wrapping keeps the original failure as the cause, so its stack trace is still
			// reported.
			throw new AssertionError(failed[0]);
		}
	}

	private String lastScript() {
		// The shadow records the last loadUrl argument: bridge replies as "javascript:" URLs, or
		// "about:blank" when a quiz is closed.
		return shadowOf(reader.browserSecondary).getLastLoadedUrl();
	}

	/** The JSON the bridge posted to the page's callback, decoded from its base64 argument. */
	private String callback(String name) {
		// For name quizDataCallback the script must read javascript:quizDataCallback('…'); the
		// prefix and the final three characters "');" are cut off, and the rest is decoded from
		// base64 as UTF-8. The assertion message is the whole script, so a mismatch shows what was
		// actually loaded.
		String script = lastScript();
		String start = "javascript:" + name + "('";
		assertTrue(script, script.startsWith(start) && script.endsWith("');"));
		return new String(Base64.getDecoder().decode(script.substring(start.length(), script.length() - 3)), UTF_8);
	}

	/** One field of each object in a JSON list. */
	private JSONArray values(String json, String field) throws Exception {
		// For example [{"id":1},{"id":2}] with field "id" gives [1,2]. It throws if an element is
		// not an object or lacks the field.
		JSONArray list = new JSONArray(json), values = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			values.put(list.getJSONObject(i).get(field));
		}
		return values;
	}

	private String shown() {
		// The last HTML handed to loadDataWithBaseURL (a quiz, content or credits page), as
		// opposed to the "javascript:" URLs read by lastScript.
		return shadowOf(reader.browserSecondary).getLastLoadDataWithBaseURL().data;
	}

	private boolean secondaryUp() {
		// The reader slides the secondary WebView vertically: a translation of 0 means fully in,
		// and the closing tests expect it back at browserHeight.
		return reader.browserSecondary.getTranslationY() == 0f;
	}

	private int settingsButton() {
		// Visibility of the tablet sidebar's settings button. The tests expect GONE for a grammar
		// review and VISIBLE for a vocabulary quiz.
		return reader.findViewById(R.id.btnQuizTabletSidebarSettings).getVisibility();
	}

	private IntentForResult tapFor(int id) {
		ReaderActivityTest.tap(reader.findViewById(id));
		// Null if the tap started nothing for a result, which would make the callers fail on their
		// first use of it.
		return shadowOf(reader).getNextStartedActivityForResult();
	}

	private void pageButton(String name) throws Exception {
		page(android -> android.handleButtonPress(name));
		// A second two-second idle after the one page() already ran, giving steps queued by the
		// press's own UI work time to finish as well.
		ReaderActivityTest.idle();
	}

	@Test
	public void aReviewFromTheReviewListOpensItsQuizPageWithThatQuizsData() throws Exception {
		// The review list comes back through onActivityResult; a ReviewCode extra names the quiz
		// the reader should open.
		IntentForResult list = tapFor(R.id.btnReviews);
		shadowOf(reader).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("ReviewCode", "Review1"));
		ReaderActivityTest.idle();
		assertTrue(shown().contains("<title>Grammar quiz</title>"));
		assertTrue(secondaryUp());
		assertEquals(View.GONE, settingsButton());
		page(QuizJsBridge::loadQuizData);
		JSONObject quiz = new JSONObject(callback("quizDataCallback"));
		assertEquals("Chapter 1 Review", quiz.getString("name"));
		assertEquals("Review1", quiz.getString("code"));
		assertEquals("Grammar", quiz.getString("type"));
		assertFalse(quiz.getBoolean("isPassed"));
		// Edits question 1 in the installed database file so its text holds a line break and a
		// tab, to check how the bridge escapes them.
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getFilesDir() + "/database/HJI1-d.db", null, SQLiteDatabase.OPEN_READWRITE);
		sql.execSQL("UPDATE Question SET QuestionText = ? WHERE ID = ?", new Object[] { "Line one\n\tline two", 1 });
		sql.close();
		page(QuizJsBridge::loadQuestionData);
		String questions = callback("questionDataCallback");
		// Sorted because only the set of ids is checked, not the order the bridge lists them in.
		assertEquals("[1,2,3]", sorted(values(questions, "id")));
		// A script reads the list as JSON, which allows no raw line breaks or tabs in its strings.
		assertFalse(questions.contains("\n") || questions.contains("\t"));
		// Turning the values back into JSON text re-escapes them, so this finds \n\t inside a
		// quoted string: the text came through intact.
		assertTrue(values(questions, "question").toString().contains("\"Line one\\n\\tline two\""));
		// Grammar reviews have no chapter choice: only vocabulary, conjugation and kanji quizzes do.
		page(QuizJsBridge::loadChapterData);
		assertEquals("[]", callback("chapterDataCallback"));
	}

	@Test
	public void aLockedChaptersReviewFromTheChapterListOpensThatReview() throws Exception {
		IntentForResult list = tapFor(R.id.btnChapters);
		// LaunchReviewPending with a ReviewCode opens that review instead of moving to a chapter.
		shadowOf(reader).receiveResult(list.intent, Activity.RESULT_OK,
				new Intent().putExtra("LaunchReviewPending", true).putExtra("ReviewCode", "Review1"));
		ReaderActivityTest.idle();
		assertTrue(shown().contains("<title>Grammar quiz</title>"));
		assertTrue(secondaryUp());
		// The reader's own place stays at chapter 1, page 1 while the review slides in over it.
		assertEquals("Greetings, Page 1 of 3", ((TextView) reader.findViewById(R.id.txtChapterName)).getText() + ", "
				+ ((TextView) reader.findViewById(R.id.txtPageNumber)).getText());
		page(QuizJsBridge::loadQuizData);
		assertEquals("Review1", new JSONObject(callback("quizDataCallback")).getString("code"));
	}

	@Test
	public void aPagesQuizButtonOpensTheVocabQuizWithItsSettingsAndChapters() throws Exception {
		// A review first, so that seeing VISIBLE after the vocabulary quiz shows the settings
		// button is set for each quiz rather than left over.
		pageButton("Review1");
		assertEquals(View.GONE, settingsButton());
		reader.findViewById(R.id.btnDismissSecondaryContent).performClick();
		ReaderActivityTest.idle();
		pageButton("Vocab1");
		assertTrue(shown().contains("<title>Vocabulary quiz</title>"));
		assertTrue(secondaryUp());
		assertEquals(View.VISIBLE, settingsButton());
		page(QuizJsBridge::loadChapterData);
		String chapters = callback("chapterDataCallback");
		assertEquals("[1,2,3]", values(chapters, "id").toString());
		// A new user starts in chapter 1, so only the first entry is marked current.
		assertEquals("[true,false,false]", values(chapters, "isCurrentChapter").toString());
		// Arguments arrive as a query string. With includePrevious false, only chapter 2's
		// questions (10 to 12 here) are expected.
		page(android -> android.loadFreestyleQuestionData("chapterID=2&includePrevious=false&mostMissedMode=false"));
		assertEquals("[10,11,12]", sorted(values(callback("questionDataCallback"), "id")));
	}

	/**
	 * For example [3,1,2] gives "[1,2,3]": Arrays.toString writes "[1, 2, 3]", and the spaces are
	 * removed to match JSONArray's form. getInt throws on a non-number.
	 */
	private static String sorted(JSONArray values) throws Exception {
		int[] numbers = new int[values.length()];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = values.getInt(i);
		}
		Arrays.sort(numbers);
		return Arrays.toString(numbers).replace(" ", "");
	}

	@Test
	public void freeUsersChooseOnlyAmongTheFirstNineChapters() throws Exception {
		// Eight more chapters in the list the data layer keeps (the sample has three).
		for (int id = 4; id <= 11; id++) {
			// Only id and the configuration flag are set; every other field keeps its default.
			// That gives eleven chapters, all flagged, yet the expected list stops at 9.
			Chapter more = new Chapter();
			more.id = id;
			more.showInVocabQuizConfiguration = true;
			data.getChapters().add(more);
		}
		pageButton("Vocab1");
		page(QuizJsBridge::loadChapterData);
		assertEquals("[1,2,3,4,5,6,7,8,9]", values(callback("chapterDataCallback"), "id").toString());
	}

	@Test
	public void theCurrentChapterIsTheOneTheReaderIsIn() throws Exception {
		pageButton("Vocab1");
		page(QuizJsBridge::loadChapterData);
		reader.findViewById(R.id.btnDismissSecondaryContent).performClick();
		IntentForResult list = tapFor(R.id.btnChapters);
		// Choosing chapter 2 from the chapter list moves the reader there, so the reopened quiz
		// should mark the second entry instead of the first.
		shadowOf(reader).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("ChapterID", 2));
		ReaderActivityTest.idle();
		pageButton("Vocab1");
		page(QuizJsBridge::loadChapterData);
		assertEquals("[false,true,false]", values(callback("chapterDataCallback"), "isCurrentChapter").toString());
	}

	@Test
	public void mostMissedModeWithTooFewMissesSaysSoAndFallsBackToTheFirstChapter() throws Exception {
		pageButton("Vocab1");
		// A new user has no misses recorded. The dialog appears, and the ids asserted below are 4
		// to 6, not the 10 to 12 chapter 2 gives when most-missed mode is off.
		page(android -> android.loadFreestyleQuestionData("chapterID=2&includePrevious=false&mostMissedMode=true"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Missed history too short", String.valueOf(shadowOf(dialog).getTitle()));
		assertEquals("[4,5,6]", sorted(values(callback("questionDataCallback"), "id")));
	}

	@Test
	public void answeringRecordsTheResponseAwardsXpForANewBestStreakAndShowsIt() throws Exception {
		pageButton("Review1");
		String before = lastScript();
		fromBridgeThread(android -> android.recordQuizQuestionResult(1, true, 1, 1));
		// Nothing has reached the WebView yet, because the bridge's work is still queued on the
		// paused main looper.
		assertEquals("the WebView is called only on the UI thread", before, lastScript());
		ReaderActivityTest.idle();
		// After the looper runs, the page is told 5 XP were earned, and the user's total, the XP
		// label and the progress pane all show it.
		assertEquals("javascript:experiencePointsEarnedCallback(5);", lastScript());
		assertEquals(5, data.currentUser.experiencePoints);
		assertEquals("XP: 5", ((TextView) reader.findViewById(R.id.txtExperiencePoints)).getText().toString());
		MasterTheQuestionProgressView pane = reader.findViewById(R.id.pnlMasterTheQuestion);
		assertEquals(1, pane.consecutiveStep);
		assertEquals("5 XP", pane.experiencePointsText.getText().toString());
		page(QuizJsBridge::loadQuestionData);
		JSONArray questions = new JSONArray(callback("questionDataCallback"));
		for (int i = 0; i < questions.length(); i++) {
			// The streak is stored per question: only question 1 reports 1, every other question
			// 0.
			assertEquals(questions.getJSONObject(i).getInt("id") == 1 ? 1 : 0, questions.getJSONObject(i).getInt("consecutiveCorrect"));
		}
		// Ad hoc XP adds to the total: 5 + 10 = 15, in both the label and the stored user.
		page(android -> android.recordExperiencePointsAdHoc(10));
		assertEquals("XP: 15", ((TextView) reader.findViewById(R.id.txtExperiencePoints)).getText().toString());
		assertEquals(15, data.getCurrentUser().experiencePoints);
	}

	@Test
	public void onlyANewBestStreakEarnsXp() throws Exception {
		pageButton("Review1");
		// Worked numbers: streak 1 with best 1 earns 5; streak 2 with best 2 earns 5 more (10); a
		// miss, and then streak 1 under best 2, earn nothing. The last two arguments end up as the
		// pane's consecutiveStep and mostEverStep.
		page(android -> android.recordQuizQuestionResult(2, true, 1, 1));
		page(android -> android.recordQuizQuestionResult(2, true, 2, 2));
		assertEquals(10, data.currentUser.experiencePoints);
		page(android -> android.recordQuizQuestionResult(2, false, 0, 2));
		page(android -> android.recordQuizQuestionResult(2, true, 1, 2));
		assertEquals(10, data.getCurrentUser().experiencePoints);
		// Still the second answer's reply: the two answers that earned nothing posted no callback.
		assertEquals("javascript:experiencePointsEarnedCallback(5);", lastScript());
		MasterTheQuestionProgressView pane = reader.findViewById(R.id.pnlMasterTheQuestion);
		assertEquals(1, pane.consecutiveStep);
		assertEquals(2, pane.mostEverStep);
	}

	@Test
	public void passingAReviewStoresItsStarsAndUnlocksTheNextChapter() throws Exception {
		// Puts the user on chapter 1's last page and restarts the reader so it opens there; after
		// the pass, Next should lead into chapter 2.
		data.setCurrentLocation(data.currentUser.id, 1, 3);
		reader = ReaderActivityTest.start();
		pageButton("Review1");
		page(android -> android.recordQuizResult(5));
		Quiz review = data.getQuiz("Review1");
		assertEquals(5, review.maxNumberOfStars);
		// MAX_DATE marks a quiz never passed, so any other value means the pass was recorded.
		assertTrue(review.firstPassedDate != DateFormats.MAX_DATE);
		assertFalse(data.getQuiz("Review2").isLocked);
		reader.onBackPressed();
		ReaderActivityTest.idle();
		reader.findViewById(R.id.btnNext).performClick();
		ReaderActivityTest.idle();
		// Reaching chapter 2 with no locked-chapter dialog shows the unlock took effect.
		assertEquals("Food", ((TextView) reader.findViewById(R.id.txtChapterName)).getText().toString());
	}

	@Test
	public void fewerThanThreeStarsUnlockNothingAndTheBestStarsAreKept() throws Exception {
		pageButton("Review1");
		page(android -> android.recordQuizResult(2));
		Quiz review = data.getQuiz("Review1");
		assertEquals(2, review.maxNumberOfStars);
		// assertSame: the never-passed value is still that very object.
		assertSame(DateFormats.MAX_DATE, review.firstPassedDate);
		// Index 1 is the second chapter, which stays locked.
		assertTrue(data.getChapters().get(1).isLocked);
		assertTrue(data.getQuiz("Review2").isLocked);
		page(android -> android.recordQuizResult(4));
		page(android -> android.recordQuizResult(3));
		review = data.getQuiz("Review1");
		// The best result is kept (4) while the most recent is recorded separately (3). A best of
		// 4 then makes loadQuizData report the review as passed.
		assertEquals(4, review.maxNumberOfStars);
		assertEquals(3, review.mostRecentNumberOfStars);
		pageButton("Review1");
		page(QuizJsBridge::loadQuizData);
		JSONObject quiz = new JSONObject(callback("quizDataCallback"));
		assertTrue(quiz.getBoolean("isPassed"));
		assertEquals(4, quiz.getInt("maxNumberOfStars"));
	}

	private void registerClips() {
		// Every file-descriptor source is named by its offset, so two clips read from one pack
		// file are told apart. The tests expect the first key's clip at 32 and the second's at
		// 136.
		DataSource.setFileDescriptorTransform((fd, offset) -> "greetings.mp3@" + offset);
		// Gives each clip a 3000 ms duration and no preparation delay in the shadow player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("greetings.mp3@32"), new MediaInfo(3000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("greetings.mp3@136"), new MediaInfo(3000, 0));
	}

	private MediaPlayer player() {
		// The application's shared sound player, which both playSound and playSounds drive.
		return ((HumanJapaneseApplication) RuntimeEnvironment.getApplication()).soundPlayer.player;
	}

	@Test
	public void closingTheQuizSlidesItAwayAndStopsItsSounds() throws Exception {
		registerClips();
		pageButton("Vocab1");
		page(android -> android.playSound("konnichiwa"));
		assertTrue(player().isPlaying());
		// Dismissing must slide the page back down to browserHeight, stop the sound and load
		// about:blank into the secondary WebView.
		reader.findViewById(R.id.btnDismissSecondaryContent).performClick();
		ReaderActivityTest.idle();
		assertFalse(secondaryUp());
		assertEquals(reader.browserHeight, reader.browserSecondary.getTranslationY(), 0f);
		assertFalse(player().isPlaying());
		assertEquals("about:blank", lastScript());
		pageButton("Vocab1");
		assertTrue(secondaryUp());
		page(android -> android.playSounds("konnichiwa,arigatou"));
		// While a quiz is up, Back closes it like the dismiss button and leaves the activity
		// running.
		reader.onBackPressed();
		ReaderActivityTest.idle();
		assertFalse(secondaryUp());
		assertFalse(player().isPlaying());
		assertFalse(reader.isFinishing());
	}

	@Test
	public void soundsPlayByKeyFromTheIndexAndThePackOneAfterTheOther() throws Exception {
		registerClips();
		// Keys are comma-separated. The first clip starts at once, and after idling the player has
		// moved on to the second key's clip.
		page(android -> android.playSounds("konnichiwa,arigatou"));
		assertEquals(DataSource.toDataSource("greetings.mp3@32"), shadowOf(player()).getDataSource());
		assertTrue(player().isPlaying());
		ReaderActivityTest.idle();
		assertEquals(DataSource.toDataSource("greetings.mp3@136"), shadowOf(player()).getDataSource());
	}

	@Test
	public void anUnknownSoundKeyIsSkipped() throws Exception {
		registerClips();
		page(android -> android.playSound("arigatou"));
		ReaderActivityTest.idle();
		// "sayonara" has no entry, so the player keeps the last clip it knew as its source and is
		// not playing.
		page(android -> android.playSound("sayonara"));
		assertEquals(DataSource.toDataSource("greetings.mp3@136"), shadowOf(player()).getDataSource());
		assertFalse(player().isPlaying());
	}

	@Test
	public void aContentPageOpensAndCloses() throws Exception {
		// Content pages are opened by key and slide in over the reader; dismissIngredients slides
		// them back out.
		page(android -> android.showIngredients("bowing"));
		assertTrue(shown().contains("<h1>Bowing</h1>"));
		assertTrue(secondaryUp());
		page(QuizJsBridge::dismissIngredients);
		assertFalse(secondaryUp());
	}

	@Test
	public void theCreditsFromAboutOpenAndClose() throws Exception {
		tapFor(R.id.btnMenu);
		// A new Intent for the menu class matches the one the menu tap started for a result, so
		// the reader gets this result under that request code.
		shadowOf(reader).receiveResult(new Intent(reader, MainMenuActivity.class), Activity.RESULT_OK, new Intent().putExtra("ShowCredits", true));
		ReaderActivityTest.idle();
		assertTrue(shown().contains("<h1>Credits</h1>"));
		assertTrue(secondaryUp());
		page(QuizJsBridge::dismissCredits);
		assertFalse(secondaryUp());
	}

	@Test
	public void aPhotoOpensInThePhotoViewer() throws Exception {
		page(android -> android.showFullScreenPhoto("Photo1"));
		Intent started = shadowOf(reader).getNextStartedActivity();
		assertEquals(PhotoViewerActivity.class.getName(), started.getComponent().getClassName());
		// The photo's code travels to the viewer as the FullScreenPhotoCode extra.
		assertEquals("Photo1", started.getStringExtra("FullScreenPhotoCode"));
	}

	@Test
	public void theFourSpecialButtonsOpenTheirPages() throws Exception {
		String[][] pages = {
				{ "kanji_practice_pdf", "http://www.lessonbook.example/redirects/extras/kanji-practice-sheet/" },
				{ "appendix_deducing_dictionary_form", "http://www.lessonbook.example/redirects/extras/working-backwards-from-masu/" },
				{ "upgrade_to_full_version", "market://details?id=com.example.lessonbook.level2" },
				{ "launch_facebook_page", "https://www.facebook.com/lessonbook" } };
		// Each of these four keys starts an ACTION_VIEW intent for its fixed address instead of
		// opening a page.
		for (String[] button : pages) {
			page(android -> android.handleButtonPress(button[0]));
			Intent started = shadowOf(reader).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(button[1], started.getDataString());
		}
		assertFalse(secondaryUp());
		// The queue is empty after four reads, so each press started exactly one activity, and
		// none of them slid the secondary page in.
		assertNull(shadowOf(reader).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "large")
	public void onALargeScreenTheQuizRidesInOnTheQuizSidebarAndItsCloseButtonEndsIt() throws Exception {
		pageButton("Vocab1");
		View sidebar = reader.findViewById(R.id.pnlQuizSidebar);
		assertTrue(secondaryUp());
		assertEquals(0f, sidebar.getTranslationY(), 0f);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.btnQuizSidebarSettings).getVisibility());
		reader.findViewById(R.id.btnQuizSidebarClose).performClick();
		ReaderActivityTest.idle();
		assertFalse(secondaryUp());
		assertEquals(reader.browserHeight, sidebar.getTranslationY(), 0f);
	}
}
