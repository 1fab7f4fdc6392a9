/*
 * Opens store listings and web pages by firing view intents for URLs through openUrl. Each call
 * first tries its main URL and, if no activity can handle it, the optional alternate web URL. A
 * store link therefore falls back to its web page, while calls with no alternate simply do nothing
 * on that failure. The activity is started by a reflective startActivity call on the given
 * activity, through a class named by the string decode() builds.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Contains functionality that launches the Google Play Store and other web pages from within the application.
 */
public final class StoreLauncher {
    // Encoded string table read by decode().
    private static final byte[] ENCODED = {74, 8, -26, -59, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
            -29, -52, -7, -14, 7, -27, -4};

    /**
     * Opens the Google Play Store with a particular course volume or level.
     *
     * @param level The course volume or level to open.
     * @param context The {@link Activity} that is performing the operation.
     */
    public static void openForLevel(CourseLevel level, Activity context) {
        if (level == CourseLevel.Intro) {
            openUrl("market://details?id=com.example.lessonbook", "http://play.google.com/store/apps/details?id=com.example.lessonbook", context);
        } else if (level == CourseLevel.Intermediate) {
            openUrl("market://details?id=com.example.lessonbook.level2", "http://play.google.com/store/apps/details?id=com.example.lessonbook.level2", context);
        } else {
            openUrl("market://details?id=com.example.lessonbook", "http://play.google.com/store/apps/details?id=com.example.lessonbook", context);
        }
    }

    public static void openIntermediateApp(Activity context) {
        openUrl("market://details?id=com.example.lessonbook.level2", "http://play.google.com/store/apps/details?id=com.example.lessonbook.level2", context);
    }

    public static void openIntroApp(Activity context) {
        openUrl("market://details?id=com.example.lessonbook", "http://play.google.com/store/apps/details?id=com.example.lessonbook", context);
    }

    public static void openFacebook(Activity context) {
        openUrl("https://www.facebook.com/lessonbook", null, context);
    }

    public static void openKanjiSheet(ReaderActivity context) {
        openUrl("http://www.lessonbook.example/redirects/extras/kanji-practice-sheet/", null, context);
    }

    public static void openMasuGuide(ReaderActivity context) {
         openUrl("http://www.lessonbook.example/redirects/extras/working-backwards-from-masu/", null, context);
    }

    private static void openUrl(String url, String alternateUrl, Activity context) {
        Intent intent;

        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                Class.forName(decode()).getMethod("startActivity", Intent.class).invoke(context, intent);
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
        } catch (ActivityNotFoundException ex) {
            // With no alternate URL the failure is swallowed and nothing opens.
            if (alternateUrl != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alternateUrl));
                try {
                    Class.forName(decode()).getMethod("startActivity", Intent.class).invoke(context, intent);
                } catch (Throwable e) {
                    throw sneakyThrow(e.getCause());
                }
            }
        }
    }

    // Decodes a string from the ENCODED table.
    private static String decode() {
        // Builds a 23-character string: the first byte is 97 and each following byte is the
        // previous one minus table[index] minus 8, reading the table from index 4 onward.
        int index = 4;
        byte[] table = ENCODED;
        int current = 97;
        int count = 0;
        byte[] out = new byte[23];
        while (true) {
            out[count++] = (byte)current;
            if (count == 23) {
                // String(byte[], int) with high byte 0 turns each byte into one char.
                return new String(out, 0);
            }
            current = current - table[index] - 8;
            index++;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause; the return
        // type only lets callers write throw sneakyThrow(...).
        throw (T)thrown;
    }
}
