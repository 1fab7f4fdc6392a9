/*
 * Lets the user pick one of three text sizes, previews each pick in a WebView and stores it in the
 * application at once. The size names map to buttons as normal to Mini, large to Normal and extra
 * to Deluxe, and any other stored value highlights Deluxe. setCssSize loads the preview page with
 * a base URL made from the application's prefix plus the size name, records the size, and flags a
 * refresh of the page views only when the pick differs from the size on entry.
 * setButtonBackgroundOn keeps one of the three buttons highlighted.
 */
package com.weldanix.HumanJapanese.Core;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class TextSizeActivity extends BackButtonDampenedActivity implements View.OnClickListener
{
    private WebView webPreferences;
    private Button btnMini;
    private Button btnNormal;
    private Button btnDeluxe;
    private Button btnBack;
    private String originalTextSize;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.textsize);

        // Initialize the controls
        this.webPreferences = (WebView) this.findViewById(R.id.webPreferences);
        this.webPreferences.getSettings().setJavaScriptEnabled(true);
        this.webPreferences.getSettings().setSupportZoom(false);
        this.webPreferences.setInitialScale(100);

        this.btnMini = (Button) this.findViewById(R.id.btnMini);
        this.btnNormal = (Button) this.findViewById(R.id.btnNormal);
        this.btnDeluxe = (Button) this.findViewById(R.id.btnDeluxe);
        this.btnBack = (Button) this.findViewById(R.id.btnBack);

        this.btnMini.setOnClickListener(this);
        this.btnNormal.setOnClickListener(this);
        this.btnDeluxe.setOnClickListener(this);
        this.btnBack.setOnClickListener(this);

        // Save this for later
        this.originalTextSize = HumanJapaneseActivity.humanJapaneseApplication.getCurrentTextSize();

        // Trigger the default screen based on the current output size
        this.setCssSize(this.originalTextSize);

        // Adjust the background of the appropriate button
        if (this.originalTextSize.equalsIgnoreCase("normal"))
        {
            this.setButtonBackgroundOn(this.btnMini);
        }
        else if (this.originalTextSize.equalsIgnoreCase("large"))
        {
            this.setButtonBackgroundOn(this.btnNormal);
        }
        else
        {
            this.setButtonBackgroundOn(this.btnDeluxe);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(this.btnMini))
        {
            this.btnMini_Clicked();
        }
        else if (v.equals(this.btnNormal))
        {
            this.btnNormal_Clicked();
        }
        else if (v.equals(this.btnDeluxe))
        {
            this.btnDeluxe_Clicked();
        }
        else if (v.equals(this.btnBack))
        {
            this.finish();
        }
    }

    private void btnMini_Clicked()
    {
        this.setCssSize("normal");
        this.setButtonBackgroundOn(this.btnMini);
    }

    private void btnNormal_Clicked()
    {
        this.setCssSize("large");
        this.setButtonBackgroundOn(this.btnNormal);
    }

    private void btnDeluxe_Clicked()
    {
        this.setCssSize("extra");
        this.setButtonBackgroundOn(this.btnDeluxe);
    }

    private void setCssSize(String size)
    {
        String data = HumanJapaneseActivity.humanJapaneseApplication.getTextSizeTextPageContents();
        String baseUrlPrefix = HumanJapaneseActivity.humanJapaneseApplication.getMainContentBaseUrlPrefix();
        // The content call takes no size argument, so only the base URL changes between sizes, for
        // example the prefix followed by "large".
        this.webPreferences.loadDataWithBaseURL(baseUrlPrefix + size, data, null, "UTF-8", null);

        // Save the new setting in the app singleton
        HumanJapaneseActivity.humanJapaneseApplication.setCurrentTextSize(size);

        // Only flag a refresh of the page webviews when the size differs from the one we started with
        if (size.equals(this.originalTextSize))
        {
            HumanJapaneseActivity.humanJapaneseApplication.setTextSizeRefreshPending(false);
        }
        else
        {
            HumanJapaneseActivity.humanJapaneseApplication.setTextSizeRefreshPending(true);
        }
    }

    private void setButtonBackgroundOn(Button button)
    {
        // All three buttons are reset to the off image first and the chosen one is then set to the
        // over image, so only one appears selected.
        this.btnDeluxe.setBackgroundResource(R.drawable.menu_button_off);
        this.btnNormal.setBackgroundResource(R.drawable.menu_button_off);
        this.btnMini.setBackgroundResource(R.drawable.menu_button_off);

        button.setBackgroundResource(R.drawable.menu_button_over);
    }
}
