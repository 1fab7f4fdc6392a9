/*
 * Holds a case-insensitive enum lookup and, as a StatusListener, hands fetched text to the host's
 * startDownload with the stored screen size, or reports a failure to the host's splash activity.
 */
package app.ui;

public final class EnumUtils implements StatusListener {
    private ContentUpdater host;
    private ContentUpdater.ScreenSize resolution;

    public EnumUtils() {
    }

    public static <T extends Enum<T>> T valueOfIgnoreCase(final T[] values, final String name) {
        T foundValue = null;
        if (name != null) {
            for (final T value : values) {
                // Both names are trimmed before matching; the first match wins, and a null name or
                // no match yields null.
                if (name.trim().equalsIgnoreCase(value.name().trim())) {
                    foundValue = value;
                    break;
                }
            }
        }
        return foundValue;
    }

    EnumUtils(ContentUpdater host, ContentUpdater.ScreenSize resolution) {
        this.host = host;
        this.resolution = resolution;
    }

    @Override
    public final void onFetched(String text) {
        // Removes every U+FEFF byte order mark before handing the text on.
        text = text.replace("\uFEFF", "");
        this.host.startDownload(text, this.resolution);
    }

    @Override
    public final void onFailed() {
        // A failed roster fetch is reported to the splash activity as this fixed message.
        this.host.splashActivity.onMessage("Could not ");
    }
}
