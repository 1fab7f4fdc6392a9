/*
 * Shared static formatters: a fixed full timestamp pattern for round-trip strings, plus the
 * locale's default date format and short time format for display. MIN_DATE and MAX_DATE are parsed
 * at class load through parseDateTime. A pattern change that breaks their parsing therefore fails
 * class initialization.
 */
package app.ui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormats {
    private static final SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSZ");
    private static final DateFormat dateFormat = SimpleDateFormat.getDateInstance();
    private static final DateFormat timeFormat = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);

    public static final Date MAX_DATE = DateFormats.parseDateTime("2299-12-31 00:00:00.0000+0000");
    public static final Date MIN_DATE = DateFormats.parseDateTime("1753-01-01 00:00:00.0000+0000");

    public static Date now() {
        return new Date();
    }

    public static String formatDateTime(Date date) {
        return fullFormat.format(date);
    }

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    public static String formatTime(Date date) {
        return timeFormat.format(date);
    }

    public static Date parseDateTime(String str) {
        Date d = null;
        try {
            d = fullFormat.parse(str);
        }
        catch (Exception ex) {
            // A parse failure becomes an unchecked RuntimeException that names the input, so
            // callers get a Date or an exception, never null.
            throw new RuntimeException("Could not parse date " + str + ": " + ex.getMessage());
        }
        return d;
    }
}
