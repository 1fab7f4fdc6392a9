package app.ui;

import java.util.ArrayList;

/**
 * A quiz configuration (AppData.getQuizConfiguration), with the verb forms, categories and
 * properties of a conjugation quiz.
 */
public final class QuizConfiguration {
	public int chapterId;
	public String code;
	public boolean topMissedMode;
	public boolean includePreviousChapters;

	public WordForm startForm;

	/**
	 * The three lists start null; nothing here creates them.
	 */
	public ArrayList<WordForm> forms;

	public ArrayList<VerbGroup> categories;
	
	public ArrayList<VerbProperty> properties;
}
