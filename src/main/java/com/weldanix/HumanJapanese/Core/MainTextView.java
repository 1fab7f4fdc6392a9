package com.weldanix.HumanJapanese.Core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Hosts three WebViews side by side (previous off-screen left, current on-screen, next off-screen
 * right) plus a bottom navigation bar. Paging rotates the three references instead of reloading
 * all pages, so only one WebView needs new content per step.
 */
public class MainTextView extends ViewGroup implements View.OnClickListener
{
    private MainTextActivity context;
    private WebView webCurrent;
    private WebView webNext;
    private WebView webPrevious;
    private Button btnBack;
    private Button btnNext;
    private Button btnMenu;
    private ImageView imgSpacerLeft;
    private ImageView imgSpacerRight;
    private int btnBackWidth;
    private int btnBackHeight;
    private int btnNextWidth;
    private int btnNextHeight;
    private int btnMenuWidth;
    private int btnMenuHeight;
    private int width;
    private int height;

    public MainTextView(MainTextActivity context)
    {
        super(context);

        // Remember who we are
        this.context = context;

        // Create our child views
        this.webPrevious = new WebView(context);
        this.webCurrent = new WebView(context);
        this.webNext = new WebView(context);

        this.webPrevious.getSettings().setJavaScriptEnabled(true);
        this.webCurrent.getSettings().setJavaScriptEnabled(true);
        this.webNext.getSettings().setJavaScriptEnabled(true);

        this.webPrevious.getSettings().setSupportZoom(false);
        this.webCurrent.getSettings().setSupportZoom(false);
        this.webNext.getSettings().setSupportZoom(false);

        this.webPrevious.setVerticalScrollBarEnabled(false);
        this.webCurrent.setVerticalScrollBarEnabled(false);
        this.webNext.setVerticalScrollBarEnabled(false);

        this.webPrevious.setInitialScale(100);
        this.webCurrent.setInitialScale(100);
        this.webNext.setInitialScale(100);

        MainTextWebViewClient client = new MainTextWebViewClient(context);
        this.webPrevious.setWebViewClient(client);
        this.webCurrent.setWebViewClient(client);
        this.webNext.setWebViewClient(client);

        // Content is loaded before the buttons exist; it does not depend on them, only on the
        // WebViews created above.
        this.loadAllPageContent();

        this.btnBack = new Button(context);
        this.btnNext = new Button(context);
        this.btnMenu = new Button(context);
        this.imgSpacerLeft = new ImageView(context);
        this.imgSpacerRight = new ImageView(context);

        this.btnBack.setBackgroundResource(R.drawable.navigation_left);
        this.btnNext.setBackgroundResource(R.drawable.navigation_right);
        this.btnMenu.setBackgroundResource(R.drawable.navigation_menu);
        this.imgSpacerLeft.setBackgroundResource(R.drawable.navigation_menu_bg);
        this.imgSpacerRight.setBackgroundResource(R.drawable.navigation_menu_bg);

        // Force a redraw so drawables will be displayed
        this.btnBack.invalidate();
        this.btnNext.invalidate();
        this.btnMenu.invalidate();

        // Calculate the various button dimensions
        Bitmap btnBackBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.navigation_left);
        Bitmap btnNextBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.navigation_right);
        Bitmap btnMenuBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.navigation_menu);
        this.btnBackWidth = btnBackBitmap.getWidth();
        this.btnBackHeight = btnBackBitmap.getHeight();
        this.btnNextWidth = btnNextBitmap.getWidth();
        this.btnNextHeight = btnNextBitmap.getHeight();
        this.btnMenuWidth = btnMenuBitmap.getWidth();
        this.btnMenuHeight = btnMenuBitmap.getHeight();
        btnBackBitmap.recycle();
        btnNextBitmap.recycle();
        btnMenuBitmap.recycle();

        this.btnBack.setOnClickListener(this);
        this.btnNext.setOnClickListener(this);
        this.btnMenu.setOnClickListener(this);

        // Add order is z-order: the buttons and spacers are added after the WebViews so they draw
        // on top of the page content.
        this.addView(this.webPrevious);
        this.addView(this.webCurrent);
        this.addView(this.webNext);
        this.addView(this.btnBack);
        this.addView(this.btnNext);
        this.addView(this.btnMenu);
        this.addView(this.imgSpacerLeft);
        this.addView(this.imgSpacerRight);

        // Get the screen metrics so we can account for the left/right view layouts
        Display display = context.getWindowManager().getDefaultDisplay();
        this.width = display.getWidth();
        this.height = display.getHeight();
    }

    public void loadAllPageContent()
    {
        this.loadCurrentPageContent();
        this.loadPreviousPageContent();
        this.loadNextPageContent();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The previous page sits one screen-width to the left and the next page one screen-width
        // to the right. With a width of 480 they span -480..0 and 480..960.
        this.webPrevious.layout(this.width * -1, 0, 0, this.height);
        this.webCurrent.layout(0, 0, this.width, this.height);
        this.webNext.layout(this.width, 0, this.width * 2, this.height);

        this.btnBack.layout(0, this.height - this.btnBackHeight, this.btnBackWidth, this.height);
        this.btnNext.layout(this.width - this.btnNextWidth, this.height - this.btnNextHeight, this.width, this.height);
        // The menu button is centred horizontally. With a width of 480 and a menu width of 80 it
        // spans 200..280.
        this.btnMenu.layout((this.width - this.btnMenuWidth) / 2, this.height - this.btnMenuHeight, ((this.width - this.btnMenuWidth) / 2) + this.btnMenuWidth, this.height);

        // The spacers fill the gaps between the back and menu buttons and between the menu and
        // next buttons. Both take their height from the next button's bitmap.
        this.imgSpacerLeft.layout(this.btnBackWidth, this.height - this.btnNextHeight, (this.width - this.btnMenuWidth) / 2, this.height);
        this.imgSpacerRight.layout(((this.width - this.btnMenuWidth) / 2) + this.btnMenuWidth, this.height - this.btnNextHeight, this.width - this.btnNextWidth,
                this.height);

        // Make the current view visible
        this.webCurrent.setVisibility(View.VISIBLE);
        this.webPrevious.setVisibility(View.INVISIBLE);
        this.webNext.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(this.btnBack))
        {
            this.btnBack_Clicked();
        }
        else if (v.equals(this.btnNext))
        {
            this.btnNext_Clicked();
        }
        else if (v.equals(this.btnMenu))
        {
            this.btnMenu_Clicked();
        }
    }

    private void btnBack_Clicked()
    {
        // The pool rotates only when the application accepts the page change. At the first page
        // nothing moves.
        if (HumanJapaneseActivity.humanJapaneseApplication.goPreviousPage())
        {
            // Adjust the WebViews to reflect the new page at the end of the pool
            WebView buffer = this.webNext;

            // Adjust the WebViews to reflect the new page at the beginning of the pool
            this.webNext = this.webCurrent;
            this.webCurrent = this.webPrevious;
            this.webPrevious = buffer;

            // Force the ViewGroup to call onLayout so we can refresh the screen
            this.requestLayout();

            // Load the contents of the next previous page into the webview that is now the oldest webview
            this.loadPreviousPageContent();
        }
    }

    private void btnNext_Clicked()
    {
        // Mirrors btnBack_Clicked: the old "previous" view is recycled as the new "next".
        if (HumanJapaneseActivity.humanJapaneseApplication.goNextPage())
        {
            // Adjust the WebViews to reflect the new page at the end of the pool
            WebView buffer = this.webPrevious;

            // Adjust the WebViews to reflect the new page at the beginning of the pool
            this.webPrevious = this.webCurrent;
            this.webCurrent = this.webNext;
            this.webNext = buffer;

            // Force the ViewGroup to call onLayout so we can refresh the screen
            this.requestLayout();

            // Load the contents of the next next page into the webview that is now the oldest webview
            this.loadNextPageContent();
        }
    }

    private void btnMenu_Clicked()
    {
        this.context.menuScreenRequested();
    }

    public void soundRequested(String filename)
    {
        HumanJapaneseActivity.humanJapaneseApplication.playSound(filename);
    }

    private void loadCurrentPageContent()
    {
        // Load the current page content
        String data = HumanJapaneseActivity.humanJapaneseApplication.getCurrentPageContents();
        String baseUrl = HumanJapaneseActivity.humanJapaneseApplication.getMainContentBaseUrl();
        // When there is no such page (null), the WebView keeps whatever it showed before.
        if (data != null)
        {
            this.webCurrent.loadDataWithBaseURL(baseUrl, data, null, "UTF-8", null);
        }
    }

    private void loadNextPageContent()
    {
        // Load the next page contnet
        String data = HumanJapaneseActivity.humanJapaneseApplication.getNextPageContents();
        String baseUrl = HumanJapaneseActivity.humanJapaneseApplication.getMainContentBaseUrl();
        if (data != null)
        {
            this.webNext.loadDataWithBaseURL(baseUrl, data, null, "UTF-8", null);
        }
    }

    private void loadPreviousPageContent()
    {
        // Load the previous page content        
        String data = HumanJapaneseActivity.humanJapaneseApplication.getPreviousPageContents();
        String baseUrl = HumanJapaneseActivity.humanJapaneseApplication.getMainContentBaseUrl();
        if (data != null)
        {
            this.webPrevious.loadDataWithBaseURL(baseUrl, data, null, "UTF-8", null);
        }
    }
}
