package app.ui;

/**
 * What the quiz bridge's runnables ask of the reader: secondary content, full-screen photos,
 * question progress and the click sound.
 */
public interface StatusCallback {
    void showFullScreenPhoto(String photoCode);
    void showSecondaryContent(String payload, int mode);
    ReaderActivity getHostActivity();
    void closeSecondaryContent();
    void updateQuestionProgress(int enteredStep, int masterStep, int experiencePoints);
    void playClickSound();
}
