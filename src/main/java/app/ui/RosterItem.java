package app.ui;

import android.text.TextUtils;

/**
 * Mutable record of one download roster entry.
 */
public final class RosterItem {
    public String hash;
    public int majorVersion;
    public int minorVersion;
    public String name;
    public String path;
    public long timestamp;
    public String url;

    public final String toString() {
        // The separator is a one-character string built from a single byte; name is not among the
        // joined fields.
        String str = new String(new byte[]{124}, 0);
        return TextUtils.join(str, new Object[]{this.majorVersion, this.minorVersion, this.path, this.hash, this.url, this.timestamp});
    }
}
