/*
 * Runs a JavaScript snippet in a WebView by loading it as a javascript: URL, wrapped as a Runnable
 * so it can be posted to the WebView's thread.
 */
package app.ui;

import android.webkit.WebView;

final class JavascriptRunnable implements Runnable {
    private QuizJsBridge bridge;
    private String script;
    private WebView webView;

    JavascriptRunnable(QuizJsBridge quizJsBridge, WebView webView, String script) {
        this.bridge = quizJsBridge;
        this.webView = webView;
        this.script = script;
    }

    public final void run() {
        this.webView.loadUrl("javascript:" + this.script);
    }
}
