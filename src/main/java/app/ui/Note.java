package app.ui;

/**
 * Plain note record keyed by key.
 */
public class Note {
  public String key;
  public String text;
  public boolean isPrivate;
}
