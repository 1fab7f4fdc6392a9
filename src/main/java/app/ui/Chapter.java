package app.ui;

import java.util.Date;

/**
 * One chapter of the course with the current user's progress in it (AppData.getChapters).
 */
public final class Chapter {
	/**
	 * A plain field holder with no constructor or checks: objects start null, numbers 0 and flags
	 * false.
	 */
	public int id;
	public int order;
	public String name;
	public int length;
	public String publishOutputPrefix;
	public String markupFilename;
	public boolean isUnlockedByDefault;
	public boolean showInVocabQuizConfiguration;
	public boolean showInConjugationQuizConfiguration;
	public boolean showInKanjiFlashCardConfiguration;
	public boolean showInKanjiStrokeOrderConfiguration;
	public boolean showInKanjiWritingPracticeConfiguration;
	public Date unlockedDate;
	public boolean isLocked;
	public boolean current;
}
