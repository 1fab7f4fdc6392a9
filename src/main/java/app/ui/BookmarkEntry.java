/*
 * Plain holder for one bookmark; the list item shows its location's title and page.
 */
package app.ui;

public final class BookmarkEntry
{
  public PageLocation location;
  public int id;
  /**
   * May be null or blank; the list item then hides the note.
   */
  public String note;
}
