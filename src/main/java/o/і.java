package o;

import java.util.ArrayList;

import app.ui.AppData;
import app.ui.Chapter;
import app.ui.FileUtils;
import app.ui.PageLocation;
import app.ui.QuizType;

/**
 * The page engine that the reader and the quiz bridge call by reflection: the current user's place
 * in the chapters, kept through AppData, and the HTML of the downloaded pages under baseDirectory.
 * A page or file that is not there gives null, and the reader keeps what it showed.
 */
public class \u0456 {

	/**
	 * Class.forName under the name the bridge calls.
	 */
	public static class ClassResolver {
		public static Class<?> resolve(String name) {
			try {
				// The checked exception becomes unchecked, so callers through the bridge need no
				// throws clause.
				return Class.forName(name);
			} catch (ClassNotFoundException ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	// CSS font sizes for the user setting TextSize: 0 small, 1 medium, 2 large.
	private static final String[] TEXT_SIZES = { "small", "medium", "large" };

	private final AppData appData;
	private final String baseDirectory;
	private int chapterIndex;
	/**
	 * Pages are 1-based within a chapter; chapterIndex is a position in getChapters, not a chapter
	 * id.
	 */
	private int page = 1;
	private String textSize = TEXT_SIZES[1];

	/**
	 * Loads nothing yet: on first start there is no user, and ˊ() loads the place once there is.
	 */
	public \u0456(AppData appData, String baseDirectory) {
		this.appData = appData;
		this.baseDirectory = baseDirectory;
	}

	/**
	 * ˊ(): (re)loads the current user's place and text size.
	 */
	public void \u02ca() {
		PageLocation location = appData.getCurrentLocation();
		// The stored setting indexes TEXT_SIZES directly, so it must be 0, 1 or 2.
		textSize = TEXT_SIZES[appData.getCurrentUserSetting("TextSize")];
		// Page first, then chapter id. If the id is not found the place stays as it was: chapter
		// index 0, page 1 on a new engine.
		\u02ca(location.page, location.chapterId);
	}

	/**
	 * ˊ(page, chapterId): jumps to a page of the chapter with that id; false if there is none.
	 */
	public boolean \u02ca(int page, int chapterId) {
		ArrayList<Chapter> chapters = appData.getChapters();
		for (int i = 0; i < chapters.size(); i++) {
			// Matched by id, but the engine keeps the list position i.
			if (chapters.get(i).id == chapterId)
				return moveTo(new int[] { i, page });
		}
		return false;
	}

	/**
	 * ˏ: previous page, across the chapter start; false at the first page.
	 */
	public boolean \u02cf() {
		return moveTo(step(-1));
	}

	/**
	 * ˊ(mayEnterLocked): next page, across the chapter end; false at the end, or at a locked
	 * chapter unless mayEnterLocked (chapter locking off).
	 */
	public boolean \u02ca(boolean mayEnterLocked) {
		// Checked before moving, so a refused step leaves the place and the saved location
		// unchanged.
		if (\u02bd() && !mayEnterLocked)
			return false;
		return moveTo(step(1));
	}

	/**
	 * ʽ: the next page opens a chapter that is locked.
	 */
	public boolean \u02bd() {
		int[] next = step(1);
		// Only a step into another chapter can be refused; pages inside the current chapter never
		// are.
		return next != null && next[0] != chapterIndex && appData.getChapters().get(next[0]).isLocked;
	}

	/**
	 * ͺ: end of the content; true when there is no page after the current one.
	 */
	public boolean \u037a() {
		return step(1) == null;
	}

	/**
	 * ˎ: a quiz was passed. Nothing to refresh: loadCurrentUserProgress has updated the lock
	 * state on AppData's cached chapters, which every move reads, and no page depends on it.
	 */
	public void \u02ce() {
	}

	/**
	 * ˋ: the free-user flag. No licence can be granted in this build, so always a free user.
	 */
	public boolean \u02cb() {
		return true;
	}

	/**
	 * ʿ: the current place; position is the chapter's page count, title its name.
	 */
	public PageLocation \u02bf() {
		Chapter chapter = appData.getChapters().get(chapterIndex);
		PageLocation location = new PageLocation();
		location.chapterId = chapter.id;
		location.title = chapter.name;
		location.page = page;
		// The chapter's page count, not an offset into it.
		location.position = chapter.length;
		return location;
	}

	/**
	 * ʻ: the page before the current one.
	 */
	public String \u02bb() {
		return pageHtml(step(-1));
	}

	/**
	 * ʼ: the current page.
	 */
	public String \u02bc() {
		return pageHtml(new int[] { chapterIndex, page });
	}

	/**
	 * ᐝ: the page after the current one.
	 */
	public String \u141d() {
		return pageHtml(step(1));
	}

	/**
	 * ˊ(code): a content page.
	 */
	public String \u02ca(String code) {
		return read("html/content/" + code + ".html");
	}

	/**
	 * ˊ(type): the quiz page for a quiz type; the page fetches its quiz through the bridge.
	 */
	public String \u02ca(QuizType type) {
		// For example QuizType.Grammar reads html/quizzes/grammar.html.
		return read("html/quizzes/" + type.name().toLowerCase() + ".html");
	}

	/**
	 * ι: the credits page.
	 */
	public String \u1fbe() {
		return read("html/extras/credits.html");
	}

	/**
	 * ʾ: the thank-you page.
	 */
	public String \u02be() {
		return read("html/extras/thankyou.html");
	}

	/**
	 * The place (chapter index, page) one page back or on, across chapter ends; null past either
	 * end of the content.
	 */
	private int[] step(int delta) {
		ArrayList<Chapter> chapters = appData.getChapters();
		int index = chapterIndex;
		// Example: chapters of 5 and 4 pages. From index 0 page 5, +1 gives {1, 1}; from index 1
		// page 1, -1 gives {0, 5}; from index 1 page 4, +1 gives null. Only one chapter end is
		// crossed, so delta must be 1 or -1.
		int target = page + delta;
		if (target < 1) {
			if (--index < 0)
				return null;
			target = chapters.get(index).length;
		} else if (target > chapters.get(index).length) {
			if (++index >= chapters.size())
				return null;
			target = 1;
		}
		return new int[] { index, target };
	}

	/**
	 * Makes the place current and saves it as the current user's location.
	 */
	private boolean moveTo(int[] place) {
		// A null place, past either end, changes nothing and saves nothing.
		if (place == null)
			return false;
		chapterIndex = place[0];
		page = place[1];
		// Saved on every move so the place survives a restart; needs a current user in appData.
		appData.setCurrentLocation(appData.currentUser.id, appData.getChapters().get(chapterIndex).id, page);
		return true;
	}

	/**
	 * A chapter page, with the text size set on its body.
	 */
	private String pageHtml(int[] place) {
		if (place == null)
			return null;
		Chapter chapter = appData.getChapters().get(place[0]);
		// For example prefix chapter1, markup name intro, page 2 reads html/chapter1/intro_2.html.
		String html = read("html/" + chapter.publishOutputPrefix + "/" + chapter.markupFilename + "_" + place[1] + ".html");
		// Only the first "<body" gets the style; a page without one is returned unchanged.
		// replaceFirst takes a regex, and "<body" has no special characters.
		return html == null ? null : html.replaceFirst("<body", "<body style=\"font-size:" + textSize + "\"");
	}

	private String read(String path) {
		// A missing file gives null rather than an exception.
		return FileUtils.exists(baseDirectory + path) ? FileUtils.readText(baseDirectory + path) : null;
	}
}
