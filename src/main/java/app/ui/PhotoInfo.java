/*
 * Holds one photo's data; the viewer finds the start photo by matching code case-insensitively.
 */
package app.ui;

public final class PhotoInfo
{
  public String code;
  public String fileName;
  public int order;
  public int chapterId;
  public String caption;
}
