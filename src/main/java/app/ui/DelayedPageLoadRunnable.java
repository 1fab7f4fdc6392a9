package app.ui;

import android.webkit.WebView;

final class DelayedPageLoadRunnable implements Runnable {
    private DelayedPageFinishedClient client;
    private String script;
    private WebView webView;

    DelayedPageLoadRunnable(DelayedPageFinishedClient delayedPageFinishedClient, WebView webView, String script) {
        this.client = delayedPageFinishedClient;
        this.webView = webView;
        this.script = script;
    }

    public final void run() {
        ReaderActivity.onPageLoaded(this.client.owner);
    }
}
