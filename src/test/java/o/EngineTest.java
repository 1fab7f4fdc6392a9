/*
 * Calls the Application's page engine by reflection, using the method names as they stand, on a
 * user added in setup. The pages are nine small files, three chapters of three pages, written
 * under the app's external files folder. Tests look for the cNpP markers in the returned HTML,
 * build labels from the returned PageLocation and check the location AppData keeps.
 */
package o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.AppData;
import app.ui.FileUtils;
import app.ui.PageLocation;
import app.ui.QuizType;

import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader's page jobs through the Application's engine, called by reflection as the reader and
 * the quiz bridge call it, on page files written where the content download puts them.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private HumanJapaneseApplication app;
	private AppData data;
	private String base;

	@Before
	public void startWithUserAndPages() throws Throwable {
		app = (HumanJapaneseApplication) RuntimeEnvironment.getApplication();
		data = app.appData;
		// Setup stops here unless the new user becomes current.
		assertTrue(data.setCurrentUser(data.addUser("Aiko", "avatar_1")));
		data.getCurrentUser();
		base = app.getExternalFilesDir(null) + "/";
		for (int chapter = 1; chapter <= 3; chapter++) {
			for (int page = 1; page <= 3; page++) {
				// Chapter 2 page 1, for example, goes to html/chapter2/chapter2_1.html with the
				// body c2p1, the marker the tests search for.
				FileUtils.writeText(base + "html/chapter" + chapter + "/chapter" + chapter + "_" + page + ".html",
						"<html><body>c" + chapter + "p" + page + "</body></html>");
			}
		}
		call("\u02ca");
	}

	private Object call(String name, Object... args) throws Throwable {
		// Argument types come from the values. Boolean and Integer map to the primitives, so (3,
		// 3) looks up a method taking (int, int); any other value uses its own class, so
		// QuizType.Grammar looks up the enum and "Intro" looks up String. No argument may be null,
		// since its class is read.
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = args[i] instanceof Boolean ? boolean.class : args[i] instanceof Integer ? int.class
					: args[i].getClass();
		}
		// The method is looked up on the class that name resolves to and invoked on the
		// application's engine.
		return \u0456.ClassResolver.resolve("o.\u0456").getMethod(name, types).invoke(app.pageEngine, args);
	}

	private String label() throws Throwable {
		PageLocation location = (PageLocation) call("\u02bf");
		// Joins the title with the page and position fields, e.g. Greetings, 1 and 3 give
		// Greetings Page 1 of 3.
		return location.title + " " + String.format("Page %d of %d", location.page, location.position);
	}

	@Test
	public void nextAndPreviousTurnPagesAcrossChapterEnds() throws Throwable {
		assertEquals("Greetings Page 1 of 3", label());
		assertTrue((Boolean) call("\u02ca", true));
		assertTrue((Boolean) call("\u02ca", true));
		assertTrue(((String) call("\u141d")).contains("c2p1"));
		assertTrue((Boolean) call("\u02ca", true));
		assertEquals("Food Page 1 of 3", label());
		assertTrue(((String) call("\u02bb")).contains("c1p3"));
		assertTrue(((String) call("\u02bc")).contains("c2p1"));
		assertTrue((Boolean) call("\u02cf"));
		assertEquals("Greetings Page 3 of 3", label());
		// The location stored in AppData matches the label: chapter id 1, page 3.
		assertEquals(1, data.getCurrentLocation().chapterId);
		assertEquals(3, data.getCurrentLocation().page);
	}

	@Test
	public void pagingStopsAtEitherEndOfTheContent() throws Throwable {
		assertFalse((Boolean) call("\u02cf"));
		assertNull(call("\u02bb"));
		assertTrue((Boolean) call("\u02ca", 3, 3));
		assertNull(call("\u141d"));
		assertFalse((Boolean) call("\u02ca", true));
		assertFalse((Boolean) call("\u02bd"));
		assertTrue((Boolean) call("\u037a"));
		assertEquals("Travel Page 3 of 3", label());
	}

	@Test
	public void placeSurvivesRestart() throws Throwable {
		call("\u02ca", 2, 2);
		call("\u02ca", true);
		// A second AppData and engine are built over the same files folder and content base, apart
		// from the app's own instances. The asserts therefore read only what the earlier steps
		// left in those folders.
		AppData restarted = new AppData(app, app.getFilesDir().getPath());
		restarted.getCurrentUser();
		\u0456 engine = new \u0456(restarted, base);
		engine.\u02ca();
		assertEquals(2, engine.\u02bf().chapterId);
		assertEquals(3, engine.\u02bf().page);
		assertTrue(engine.\u02bc().contains("c2p3"));
	}

	@Test
	public void lockedChapterIsRefusedOnlyWhileLockingIsOn() throws Throwable {
		call("\u02ca", 3, 1);
		assertFalse((Boolean) call("\u02ca", false));
		assertTrue((Boolean) call("\u02bd"));
		assertEquals("Greetings Page 3 of 3", label());
		assertTrue((Boolean) call("\u02ca", true));
		assertEquals("Food Page 1 of 3", label());
		assertFalse((Boolean) call("\u02bd"));
	}

	@Test
	public void jumpGoesToPageOfChapterById() throws Throwable {
		assertTrue((Boolean) call("\u02ca", 2, 3));
		assertEquals("Travel Page 2 of 3", label());
		assertEquals(3, data.getCurrentLocation().chapterId);
		assertEquals(2, data.getCurrentLocation().page);
		// The asserts pair (2, 3) with chapter 3 page 2, so (1, 99) names chapter 99, which has no
		// page files. The label is expected to stay as it was.
		assertFalse((Boolean) call("\u02ca", 1, 99));
		assertEquals("Travel Page 2 of 3", label());
	}

	@Test
	public void textSizeIsSetInThePageHtml() throws Throwable {
		assertTrue(((String) call("\u02bc")).contains("<body style=\"font-size:medium\">c1p1"));
		// Setting TextSize to 2 is expected to change the body's default font-size:medium to
		// large.
		data.setCurrentUserSetting("TextSize", 2);
		call("\u02ca");
		assertTrue(((String) call("\u02bc")).contains("font-size:large"));
		assertTrue(((String) call("\u141d")).contains("font-size:large"));
	}

	@Test
	public void quizContentAndExtraPagesByName() throws Throwable {
		// Files are written for the Grammar quiz, the Intro content page and two extras. No Vocab
		// quiz file exists, so null is expected for that quiz.
		FileUtils.writeText(base + "html/quizzes/grammar.html", "grammar quiz");
		FileUtils.writeText(base + "html/content/Intro.html", "intro");
		FileUtils.writeText(base + "html/extras/credits.html", "credits");
		FileUtils.writeText(base + "html/extras/thankyou.html", "thanks");
		assertEquals("grammar quiz", call("\u02ca", QuizType.Grammar));
		assertNull(call("\u02ca", QuizType.Vocab));
		assertEquals("intro", call("\u02ca", "Intro"));
		assertEquals("credits", call("\u1fbe"));
		assertEquals("thanks", call("\u02be"));
		assertTrue((Boolean) call("\u02cb"));
	}
}
