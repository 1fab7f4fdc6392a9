package app.ui;

/**
 * One answer to a quiz question, with its sound path and whether it is correct.
 */
public class QuizAnswer {
  public String text;
  public String soundPath;
  /**
   * Fields start null or false until filled in.
   */
  public boolean isCorrect;
}
