/*
 * Plain data record of one quiz question: its texts, image and sound paths, verb forms, kanji
 * readings and answers, plus the user's answer dates and correct, incorrect and streak counts.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Date;

/**
 * One quiz question with its answers and the current user's record on it
 * (AppData.getQuizQuestions).
 */
public class QuizQuestion {
  public String prompt;
  public String helpText;
  public String meaning;
  public int id;
  public String imagePath;
  public int maxConsecutiveCorrectCount;
  public Date whenLastAnsweredCorrectly;
  public Date whenLastAnsweredIncorrectly;
  public boolean isQuizChapter;
  public int kanjiId;
  public int overallCorrectCount;
  public int overallIncorrectCount;
  public String soundPath;
  public String questionText;
  public Date whenLastAnswered;
  public WordForm fromVerbForm;
  public WordForm targetVerbForm;
  public ArrayList<KanjiReading> onReadings;
  public ArrayList<KanjiReading> kunReadings;
  public VerbGroup category;

  /**
   * Each answer carries its own isCorrect flag.
   */
  public ArrayList<QuizAnswer> answers;
  
  public int consecutiveCorrectCount;
  
  public int totalExperiencePointsEarned;
}
