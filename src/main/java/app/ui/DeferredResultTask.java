package app.ui;

import android.os.Bundle;

/**
 * A task that passes stored result data to a {@link ReaderActivity} when run.
 */
final class DeferredResultTask implements Runnable {
    private ReaderActivity host;
    private int requestCode;
    private int resultCode;
    private Bundle data;

    /**
     * Creates a task that passes stored result data to a {@link ReaderActivity} when run.
     *
     * @param host The {@link ReaderActivity} that receives the data.
     * @param requestCode The request code of the result.
     * @param resultCode The result code of the result.
     * @param data The {@link Bundle} of the result.
     */
    DeferredResultTask(ReaderActivity host, int requestCode, int resultCode, Bundle data) {
        this.host = host;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * Executes the task.
     */
    @Override
    public final void run() {
        // Only the bundle reaches the host; the stored request and result codes are kept but not
        // passed on.
        ReaderActivity.applyPendingResult(host, data);
    }
}
