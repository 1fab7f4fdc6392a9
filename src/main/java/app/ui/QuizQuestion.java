package app.ui;

import java.util.ArrayList;
import java.util.Date;

/**
 * One quiz question with its answers and the current user's record on it
 * (AppData.getQuizQuestions).
 */
public class QuizQuestion {
  public String code;
  public String title;
  public String subtitle;
  public int courseId;
  public String url;
  public int revision;
  public Date startDate;
  public Date endDate;
  public boolean isPublished;
  public int sortOrder;
  public int position;
  public int level;
  public String summary;
  public String description;
  public Date createdDate;
  public WordForm summarySection;
  public WordForm introSection;
  public ArrayList<KanjiReading> references;
  public ArrayList<KanjiReading> extraReferences;
  public VerbGroup primaryQuestion;

  /**
   * May be null until filled in.
   */
  public ArrayList<QuizAnswer> notes;
  
  public int pageCount;
  
  public int durationMinutes;
}
