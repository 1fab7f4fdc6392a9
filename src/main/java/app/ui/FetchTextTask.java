/*
 * Downloads the text at a URL on a background thread and reports on the UI thread through
 * StatusListener: onFetched with the text, or onFailed if any step threw.
 */
package app.ui;

import android.os.AsyncTask;

import java.net.URL;
import java.util.Scanner;

public final class FetchTextTask extends AsyncTask<String, Object, String> {
    private boolean failed;
    private StatusListener callback;

    public FetchTextTask(StatusListener statusListener) {
        this.callback = statusListener;
    }

    protected final String doInBackground(String... urlStrings) {
        return fetchText(urlStrings);
    }

    protected final void onPostExecute(String str) {
        if (this.failed) {
            this.callback.onFailed();
        } else {
            this.callback.onFetched(str);
        }
    }

    protected final void onProgressUpdate(Object[] objArr) {
    }

    private String fetchText(String... strings) {
        // Only the first argument is used; calling execute with none throws inside the try and
        // counts as a failure.
        try (Scanner scanner = new Scanner(new URL(strings[0]).openConnection().getInputStream())) {
            // The end-of-input delimiter makes next return the whole body as one token; an empty
            // body makes next throw, which also counts as failure.
            scanner.useDelimiter("\\Z");
            return scanner.next();
        } catch (Exception e) {
            this.failed = true;
            return null;
        }
    }
}
