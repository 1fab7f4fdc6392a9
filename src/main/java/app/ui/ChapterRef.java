package app.ui;

/**
 * An object that represents an instance of a chapter.
 */
public final class ChapterRef {
    /**
     * The identifier of the chapter.
     */
    String chapterId;

    /**
     * Not set by either constructor; it stays null until a caller fills it in, as the bookmarks
     * screen does from chapter data.
     */
    String chapterName;
    /**
     * The chapter information associated with the chapter.
     */
    DataType chapter;

    /**
     * Creates an object that represents an instance of a chapter.
     */
    public ChapterRef() {

    }

    /**
     * Creates an object that represents an instance of a chapter.
     *
     * @param chapterId The identifier of the chapter.
     * @param chapter   The chapter information associated with the chapter.
     */
    public ChapterRef(String chapterId, DataType chapter) {
        // Both fields are stored as given, with no null check.
        this.chapterId = chapterId;
        this.chapter = chapter;
    }

}
