/*
 * Plain holder for a reading position within a chapter; bookmarks display its title and page.
 */
package app.ui;

public final class PageLocation
{
  public int chapterId;
  public int page;
  public String title;
  public int position;
}
