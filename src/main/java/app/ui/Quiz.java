package app.ui;

import java.util.Date;

/**
 * Plain data record; chapter is filled in from chapterRef while the chapter list loads.
 */
public final class Quiz {
	public String quizId;
	public String chapterRef;
	public String name;
	public String subtitle;
	public QuizType type;
	public boolean isCompleted;
	public boolean isPassed;
	public boolean isRetake;
	public boolean isUnlocked;
	public int starCount;
	public Date dueDate;
	public Date completedDate;
	public int attempts;
	public String title;
	public QuizConfiguration chapter;
}
