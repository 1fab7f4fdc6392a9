package app.ui;

import java.util.ArrayList;

/**
 * A quiz configuration (AppData.getQuizConfiguration), with the verb forms, categories and
 * properties of a conjugation quiz.
 */
public final class QuizConfiguration {
	public int chapterId;
	public String name;
	public boolean isOptional;
	public boolean isLocked;

	public WordForm introSection;

	public ArrayList<WordForm> sections;

	public ArrayList<VerbGroup> questions;
	
	public ArrayList<VerbProperty> attachments;
}
