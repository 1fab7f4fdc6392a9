/*
 * Holds one user's record; the users list compares id to mark the current user.
 */
package app.ui;

/**
 * A user of the application.
 */
public final class UserInfo
{
  public int id;
  public String name;
  public String avatarName;
  public int experiencePoints;

  /**
   * Six rank labels, Novice through Master.
   */
  public static final String[] rankNames = new String[] { "Novice", "Apprentice", "Proficient", "Adept", "Expert", "Master" };
}
