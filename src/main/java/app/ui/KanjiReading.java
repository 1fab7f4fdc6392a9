package app.ui;

/**
 * One reading of a kanji (yomigana and okurigana) and whether it is an on or kun reading.
 */
public class KanjiReading {
    public String yomigana;
    public String okurigana;
    /**
     * All fields start null; nothing here fills or checks them.
     */
    public KanjiReadingType readingType;
}
