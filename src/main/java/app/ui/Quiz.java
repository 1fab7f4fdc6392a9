package app.ui;

import java.util.Date;

/**
 * Plain data record; configuration is filled in from configurationCode while the chapter list loads.
 */
public final class Quiz {
	public String code;
	public String configurationCode;
	public String subtitle;
	public String other;
	public QuizType type;
	public boolean isUnlockedByDefault;
	public boolean isLocked;
	public boolean isFreestyle;
	public boolean showInMenus;
	public int maxNumberOfStars;
	public Date unlockedDate;
	public Date firstPassedDate;
	public int mostRecentNumberOfStars;
	public String name;
	public QuizConfiguration configuration;
}
