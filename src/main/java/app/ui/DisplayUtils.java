/*
 * Converts between dp and pixels and reports screen density, each time calling getResources
 * reflectively on the given object through a class whose name decodeString builds. The density
 * factor is densityDpi / 160, so 160 dpi maps 1:1. Any failure is rethrown through sneakyThrow
 * with no throws clause.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.weldanix.HumanJapaneseCore.SplashActivity;

public final class DisplayUtils {
    private static final byte[] nameBytes = {30, 98, 55, 78, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4};

    public static float dpToPx(float dp, Context context) {
        try {
            Resources resources;
            try {
                // Method.invoke wraps an exception from getResources, so getCause() rethrows the
                // original one to the outer handler.
                resources = (Resources) Class.forName(decodeString()).getMethod("getResources").invoke(context);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Example: densityDpi 480 and dp 10 give 480 / 160 * 10 = 30 px.
            return resources.getDisplayMetrics().densityDpi / 160f * dp;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static float pxToDp(float px, Activity context) {
        try {
            Resources resources;
            try {
                resources = (Resources) Class.forName(decodeString()).getMethod("getResources").invoke(context);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Inverse of dpToPx: 48 px at 320 dpi gives 48 / 2 = 24 dp.
            return px / (resources.getDisplayMetrics().densityDpi / 160f);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static int getDensityDpi(SplashActivity activity) {
        try {
            Resources resources;
            try {
                resources = (Resources) Class.forName(decodeString()).getMethod("getResources").invoke(activity);
            } catch (Throwable e) {
                throw e.getCause();
            }
            return resources.getDisplayMetrics().densityDpi;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Builds the obfuscated class name used for the reflective lookup
    private static String decodeString() {
        // Emits 23 characters: the first is the start value of c, and each next one is the
        // previous minus bytes[k] minus 8, with k running from 4. The String(byte[], int)
        // constructor puts each byte in the low eight bits of a char.
        int i = 0;
        byte[] bytes = nameBytes;
        int c = 97;
        int k = 4;
        byte[] array = new byte[23];
        while (true) {
            array[i++] = (byte) c;
            if (i == 23) {
                return new String(array, 0);
            }
            byte b = bytes[k];
            k++;
            c = c - b - 8;
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns; the RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
}
