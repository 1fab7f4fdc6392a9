package com.weldanix.HumanJapanese.Core;

import android.os.AsyncTask;

/**
 * Base of the background tasks: doInBackground runs on a worker thread, onProgressUpdate and
 * onPostExecute on the UI thread, and cancel sets the flag that isCancelled reports.
 */
public abstract class UserTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
