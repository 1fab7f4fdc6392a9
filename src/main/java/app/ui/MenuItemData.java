package app.ui;

/**
 * Plain holder for one menu entry's text and the sort order it selects.
 */
public class MenuItemData {
    public String label;
    public String summary;
    public ReviewSortOrder type;
}
