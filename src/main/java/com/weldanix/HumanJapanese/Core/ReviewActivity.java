/*
 * Shows one review in a WebView: onCreate takes the Review from the application's inter-activity
 * argument array, puts its title in the caption and loads the review content with a base URL built
 * from its JavaScript init string. Links in the page go through MainTextWebViewClient, so sound
 * and quiz links behave as they do in the main text. The back button finishes the activity, and
 * onDestroy tears down the WebView.
 */
package com.weldanix.HumanJapanese.Core;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class ReviewActivity extends BackButtonDampenedActivity implements View.OnClickListener
{
    private Button btnBack;
    private WebView webView;
    private Review review;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.review);

        // Get the arguments passed to us from the previous activity via the application
        Object[] args = HumanJapaneseActivity.humanJapaneseApplication.getInterActivityArguments();
        // Index 1 holds the Review, matching the {REVIEW_SELECTED, review} array that
        // MainTextWebViewClient stores just before it starts this activity.
        this.review = (Review) args[1];

        TextView txtCaption = (TextView) this.findViewById(R.id.txtReviewCaption);
        txtCaption.setText(this.review.getTitle());

        // Initialize the controls
        this.webView = (WebView) this.findViewById(R.id.webReview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setInitialScale(100);

        MainTextWebViewClient client = new MainTextWebViewClient(this);
        this.webView.setWebViewClient(client);
        String baseUrl = HumanJapaneseActivity.humanJapaneseApplication.getReviewBaseUrl(this.review.getJavascriptToInit());
        String content = HumanJapaneseActivity.humanJapaneseApplication.getReviewContent(this.review.getUrl());
        this.webView.loadDataWithBaseURL(baseUrl, content, null, "UTF-8", null);

        this.btnBack = (Button) this.findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(this.btnBack))
        {
            this.finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // The WebView is destroyed before the superclass teardown so its resources are released
        // together with the activity.
        this.webView.destroy();
        super.onDestroy();
    }
}
