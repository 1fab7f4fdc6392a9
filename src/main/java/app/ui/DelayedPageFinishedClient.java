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
        Handler handler = new Handler();
        Runnable delayedPageLoadRunnable = new DelayedPageLoadRunnable(this, webView, str);
        handler.postDelayed(delayedPageLoadRunnable, 500);
    }
}
