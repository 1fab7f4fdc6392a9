/*
 * Defers the reader's page-loaded handling by half a second after the WebView reports a page
 * finished, by posting a DelayedPageLoadRunnable.
 */
package app.ui;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DelayedPageFinishedClient extends WebViewClient {
    final ReaderActivity owner;

    DelayedPageFinishedClient(ReaderActivity readerActivity) {
        this.owner = readerActivity;
    }

    public final void onPageFinished(WebView webView, String str) {
        new Handler().postDelayed(new DelayedPageLoadRunnable(this, webView, str), 500);
    }
}
