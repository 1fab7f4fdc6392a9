/*
 * Deferred task queued by DelayedPageFinishedClient; when it runs it calls
 * ReaderActivity.onPageLoaded on the activity that owns that client.
 */
package app.ui;

import android.webkit.WebView;

final class DelayedPageLoadRunnable implements Runnable {
    private DelayedPageFinishedClient client;
    private String url;
    private WebView webView;

    DelayedPageLoadRunnable(DelayedPageFinishedClient delayedPageFinishedClient, WebView webView, String url) {
        this.client = delayedPageFinishedClient;
        this.webView = webView;
        this.url = url;
    }

    public final void run() {
        ReaderActivity.onPageLoaded(this.client.owner);
    }
}
