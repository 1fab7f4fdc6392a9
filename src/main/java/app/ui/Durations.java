package app.ui;

/**
 * Provides shared delay constants.
 */
public final class Durations {
    /**
     * The shorter delay.
     */
    public static final Long SHORT_DELAY = 800L;
    /**
     * The longer delay.
     */
    public static final Long LONG_DELAY = 2000L;
}
