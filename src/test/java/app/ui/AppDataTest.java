/*
 * Exercises AppData's storage jobs against the database the Application opens at startup: users,
 * per-user settings and location, bookmarks, chapter and quiz lock state, quiz questions and
 * configurations, experience points, transactions and photos. The fixture adds one user and makes
 * it current, so expectations about progress are for a fresh user. The version test's count of one
 * user shows each test begins with only that user. Some tests write rows through AppData and then
 * reload progress, because the lock flags the getters return come from the loaded state.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data jobs through AppData as the Application builds it, on the database the build ships.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataTest {
	/**
	 * The Application's AppData instance, the same object the app's screens use.
	 */
	private AppData data;
	/**
	 * Id of the user the fixture adds and makes current.
	 */
	private int userId;

	@Before
	public void startWithUser() {
		HumanJapaneseApplication app = (HumanJapaneseApplication) RuntimeEnvironment.getApplication();
		data = app.appData;
		// Identity check: the AppData tested here is the object the core holder hands out, so
		// changes made here are the ones the rest of the app sees.
		assertTrue(app.coreHolder.core == data);
		// The chapter, quiz and photo counts asserted below are for the Intermediate level's
		// database.
		assertEquals(CourseLevel.Intermediate, app.getCourseLevel());
		userId = data.addUser("Aiko", "avatar_1");
		// setCurrentUser reports success with true; most tests need this user to be current.
		assertTrue(data.setCurrentUser(userId));
	}

	@Test
	public void databaseIsKeptUntilTheShippedVersionIsNewer() throws Throwable {
		HumanJapaneseApplication app = (HumanJapaneseApplication) RuntimeEnvironment.getApplication();
		String basePath = app.getFilesDir().getPath();
		// With the version file as written at startup, a second AppData on the same directory
		// keeps the existing database, so the fixture's user is still listed.
		assertEquals(1, new AppData(app, basePath).getAllUsers().size());
		// Writing "0" makes the stored database look older than the one the build carries.
		FileUtils.writeText(basePath + "/database/db-version.txt", "0");
		// The older version makes the new AppData replace the database, dropping the fixture's
		// user, and the version file then reads "1".
		assertTrue(new AppData(app, basePath).getAllUsers().isEmpty());
		assertEquals("1", FileUtils.readText(basePath + "/database/db-version.txt"));
	}

	@Test
	public void addedUserIsCurrentAndListed() {
		assertEquals("Aiko", data.getCurrentUser().name);
		// The currentUser field holds the same user that getCurrentUser() returns.
		assertEquals("avatar_1", data.currentUser.avatarName);
		int second = data.addUser("Ken", "avatar_2");
		assertEquals(2, data.getAllUsers().size());
		// Switching the current user to the second one goes through setCurrentUser, which again
		// returns true.
		assertTrue(data.setCurrentUser(second));
		assertEquals("Ken", data.getCurrentUser().name);
	}

	@Test
	public void settingsHaveDefaultsAndReadBack() {
		// A new user starts with 1 for both TextSize and ChapterLockingEnabled.
		assertEquals(1, data.getCurrentUserSetting("TextSize"));
		assertEquals(1, data.getCurrentUserSetting("ChapterLockingEnabled"));
		// Settings are stored per current user as ints and read back unchanged.
		data.setCurrentUserSetting("TextSize", 3);
		data.setCurrentUserSetting("ChapterLockingEnabled", 0);
		assertEquals(3, data.getCurrentUserSetting("TextSize"));
		assertEquals(0, data.getCurrentUserSetting("ChapterLockingEnabled"));
	}

	@Test
	public void locationStartsAtChapterOneAndIsSaved() {
		PageLocation start = data.getCurrentLocation();
		assertEquals(1, start.chapterId);
		assertEquals(1, start.page);
		// setCurrentLocation takes the user id explicitly, while getCurrentLocation reads the
		// current user's saved chapter and page.
		data.setCurrentLocation(userId, 2, 3);
		PageLocation moved = data.getCurrentLocation();
		assertEquals(2, moved.chapterId);
		assertEquals(3, moved.page);
	}

	@Test
	public void bookmarksAddReadNoteAndDelete() {
		// Bookmarks attach to the current location, here chapter 1 page 2.
		data.setCurrentLocation(userId, 1, 2);
		// getBookmark gives the bookmark on the current page, or null when that page has none.
		assertNull(data.getBookmark());
		data.addBookmark();
		data.addBookmark(); // the same page again adds no second bookmark
		BookmarkEntry bookmark = data.getBookmark();
		assertEquals(2, bookmark.location.page);
		// A new bookmark has no note until updateBookmarkNote sets one.
		assertNull(bookmark.note);

		data.updateBookmarkNote(bookmark.id, "greetings");
		ArrayList<BookmarkEntry> all = data.getBookmarks();
		assertEquals(1, all.size());
		assertEquals("greetings", all.get(0).note);

		// Deleting by id empties both the single-page lookup and the full list.
		data.deleteBookmark(bookmark.id);
		assertNull(data.getBookmark());
		assertTrue(data.getBookmarks().isEmpty());
	}

	@Test
	public void anotherUsersBookmarkCannotBeDeleted() {
		data.addBookmark();
		int bookmarkId = data.getBookmark().id;
		// With a second user current, the first user's bookmark id belongs to someone else.
		data.setCurrentUser(data.addUser("Ken", "avatar_2"));
		try {
			// Deleting another user's bookmark throws a RuntimeException instead of deleting it.
			data.deleteBookmark(bookmarkId);
			fail();
		} catch (RuntimeException expected) {
		}
		data.setCurrentUser(userId);
		// The bookmark survives and is found again once its owner is current.
		assertEquals(bookmarkId, data.getBookmark().id);
	}

	@Test
	public void chaptersCarryTheUsersLockState() {
		ArrayList<Chapter> chapters = data.getChapters();
		// Three chapters; for a new user only the first is unlocked.
		assertEquals(3, chapters.size());
		assertEquals("Greetings", chapters.get(0).name);
		assertEquals("chapter1", chapters.get(0).publishOutputPrefix);
		assertFalse(chapters.get(0).isLocked);
		assertTrue(chapters.get(1).isLocked);
		assertTrue(chapters.get(2).isLocked);
	}

	@Test
	public void passingAReviewUnlocksTheNextChapterAndItsQuizzes() {
		// The last argument names the unlock query run for Review1: the chapter insert and update,
		// then the quiz insert and update.
		data.insertUserUnlock("Review1", userId, DateFormats.now(), "UnlockChaptersInsert");
		data.insertUserUnlock("Review1", userId, DateFormats.now(), "UnlockChaptersUpdate");
		data.insertUserUnlock("Review1", userId, DateFormats.now(), "UnlockQuizzesInsert");
		data.insertUserUnlock("Review1", userId, DateFormats.now(), "UnlockQuizzesUpdate");
		// Reload the current user's progress so the chapter and quiz getters reflect the new
		// unlock rows.
		data.loadCurrentUserProgress();
		// Passing Review1 opens only chapter 2 and its quizzes Review2 and Vocab2; chapter 3 and
		// Review3 stay locked.
		assertFalse(data.getChapters().get(1).isLocked);
		assertTrue(data.getChapters().get(2).isLocked);
		assertFalse(data.getQuiz("Review2").isLocked);
		assertFalse(data.getQuiz("Vocab2").isLocked);
		assertTrue(data.getQuiz("Review3").isLocked);
	}

	@Test
	public void quizzesAreListedAndOneIsReadWithItsConfiguration() {
		ArrayList<Quiz> quizzes = data.getQuizzes();
		// Six quizzes, Review1 first and open, Review2 second and locked.
		assertEquals(6, quizzes.size());
		assertEquals("Review1", quizzes.get(0).code);
		assertFalse(quizzes.get(0).isLocked); // unlocked by default
		assertTrue(quizzes.get(1).isLocked); // Review2 is still locked

		Quiz quiz = data.getQuiz("Review2");
		assertEquals(QuizType.Grammar, quiz.type);
		assertEquals("Chapter 2 Review", quiz.name);
		// Each quiz carries a QuizConfiguration; Review2's points at chapter 2.
		assertEquals(2, quiz.configuration.chapterId);
		// An unknown code gives null, unlike a blank code, which throws.
		assertNull(data.getQuiz("NoSuchQuiz"));
	}

	@Test(expected = RuntimeException.class)
	public void aBlankQuizCodeIsRefused() {
		// A whitespace-only code is refused with a RuntimeException.
		data.getQuiz("  ");
	}

	@Test
	public void quizQuestionsComeWithTheirAnswers() {
		// Vocab1's stored configuration yields three words; each question lists three answers with
		// the correct one first, whose text equals the question's meaning.
		ArrayList<QuizQuestion> questions = data.getQuizQuestions(QuizType.Vocab, data.getQuiz("Vocab1").configuration);
		assertEquals(3, questions.size());
		for (QuizQuestion question : questions) {
			assertTrue(Arrays.asList("yes", "no", "hello").contains(question.meaning));
			assertEquals(3, question.answers.size());
			assertTrue(question.answers.get(0).isCorrect);
			assertEquals(question.meaning, question.answers.get(0).text);
			assertTrue(question.isQuizChapter);
		}
	}

	@Test
	public void conjugationConfigurationKeepsItsForms() {
		// A conjugation configuration: one start form, two target forms, one verb group, no
		// properties.
		QuizConfiguration configuration = new QuizConfiguration();
		configuration.startForm = WordForm.Dictionary;
		configuration.forms = new ArrayList<WordForm>(Arrays.asList(WordForm.Past, WordForm.Te));
		configuration.categories = new ArrayList<VerbGroup>(Arrays.asList(VerbGroup.Godan));
		configuration.properties = new ArrayList<VerbProperty>();
		// No questions match in this database, yet the call still stores the configuration.
		assertTrue(data.getQuizQuestions(QuizType.Conjugation, configuration).isEmpty());

		// The configuration passed to getQuizQuestions is saved under "_default" and reads back
		// with its forms and groups in order.
		QuizConfiguration stored = data.getQuizConfiguration("_default");
		assertEquals(WordForm.Dictionary, stored.startForm);
		assertEquals(Arrays.asList(WordForm.Past, WordForm.Te), stored.forms);
		assertEquals(Arrays.asList(VerbGroup.Godan), stored.categories);
	}

	@Test
	public void answersEarnExperiencePointsByTheStreakRule() {
		// Six answers with first argument 4: three correct earn 5 each, the fourth in a row earns
		// 10, the wrong answer earns 0, and the correct one after it also earns 0.
		int[] earned = new int[6];
		boolean[] correct = { true, true, true, true, false, true };
		for (int i = 0; i < correct.length; i++) {
			earned[i] = data.recordUserQuestionResponse(4, correct[i]);
		}
		assertEquals("[5, 5, 5, 10, 0, 0]", Arrays.toString(earned));
		// 5 + 5 + 5 + 10 = 25, seen both on the currentUser field and through getCurrentUser().
		assertEquals(25, data.currentUser.experiencePoints);
		assertEquals(25, data.getCurrentUser().experiencePoints);
	}

	@Test
	public void aRolledBackTransactionLeavesNoChange() {
		// A raw UPDATE through the database layer, with one named @Name string parameter.
		SqlQuery rename = new SqlQuery("UPDATE User SET Name = @Name");
		SqlParameter name = data.database.newParameter("@Name", DataType.String);
		name.value = "Ken";
		rename.parameters.add(name);
		// The update runs inside a transaction that is rolled back, so the stored name stays
		// "Aiko".
		data.database.beginTransaction();
		data.database.update(rename);
		data.database.rollbackTransaction();
		assertEquals("Aiko", data.getAllUsers().get(0).name);
	}

	@Test
	public void deletedUserIsGone() {
		int other = data.addUser("Ken", "avatar_2");
		// Deleting the current user returns true and leaves no current user.
		assertTrue(data.deleteUser(userId));
		assertNull(data.currentUser);
		assertNull(data.getCurrentUser());
		ArrayList<UserInfo> users = data.getAllUsers();
		assertEquals(1, users.size());
		assertEquals(other, users.get(0).id);
	}

	@Test
	public void chapterPhotos() {
		// Chapter 1 has two photos in order; chapter 2 has none and gives an empty list.
		ArrayList<PhotoInfo> photos = data.getPhotos(1);
		assertEquals(2, photos.size());
		assertEquals("Photo1", photos.get(0).code);
		assertEquals("photo1.png", photos.get(0).fileName);
		assertEquals("photo2.png", photos.get(1).fileName);
		assertTrue(data.getPhotos(2).isEmpty());
	}
}
