package app.ui;

import com.weldanix.HumanJapaneseCore.SplashActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * loads the EULA text bundled with the application
 */

public final class EulaText {
    ContentUpdater updater;
    
    public EulaText() {
        super();
    }
    
    EulaText(ContentUpdater updater) {
        super();
        this.updater = updater;
    }
    
    /**
     * reads the EULA from the application assets, or returns an empty text if it cannot be read.
     * 
     * @param activity   the activity to use for accessing the database resource
     * @return  the contents of the EULA      
     */
    public static CharSequence readEula(SplashActivity activity) {
        BufferedReader in = null;

        try {
            in = new BufferedReader(new InputStreamReader(activity.getAssets().open("database/" + "EULA")));
            final StringBuilder buffer = new StringBuilder();
            // readLine strips line endings, so a newline is appended after every line, the last
            // one included.
            final String separator = "\n";

            for (String line = in.readLine(); 
                            null != line; 
                            line = in.readLine()) {
                buffer.append(line).append(separator);
            }
            // The builder itself is returned as the CharSequence, not copied into a String.
            return buffer;
        } catch (IOException e) {
            // A read failure yields empty text instead of an exception, and anything read before
            // the failure is dropped.
            return "";
        } finally {
            // in stays null when opening the asset failed, leaving nothing to close.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
