package com.weldanix.HumanJapanese.Core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * A menu that launches the sub-settings screens and reports back whether anything may have
 * changed.
 */
public class PreferencesActivity extends BackButtonDampenedActivity implements View.OnClickListener
{
    private Button btnTextSize;
    private Button btnVolume;
    private Button btnBackButtonBehavior;
    private Button btnBack;

    /**
     * Request codes for startActivityForResult. onActivityResult treats all three the same way.
     */
    private int ADJUST_TEXT_SIZE = 1;
    private int ADJUST_VOLUME = 2;
    private int ADJUST_BACK_BUTTON_BEHAVIOR = 3;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.preferences);

        // Wire up the controls
        this.btnTextSize = (Button) this.findViewById(R.id.btnTextSize);
        this.btnVolume = (Button) this.findViewById(R.id.btnVolume);
        this.btnBackButtonBehavior = (Button) this.findViewById(R.id.btnBackButton);
        this.btnBack = (Button) this.findViewById(R.id.btnBack);

        this.btnTextSize.setOnClickListener(this);
        this.btnVolume.setOnClickListener(this);
        this.btnBackButtonBehavior.setOnClickListener(this);
        this.btnBack.setOnClickListener(this);

        // This is the default return value of this activity.
        // onActivityResult will override this value as needed.
        this.setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(this.btnTextSize))
        {
            this.btnTextSize_Clicked();
        }
        else if (v.equals(this.btnVolume))
        {
            this.btnVolume_Clicked();
        }
        else if (v.equals(this.btnBackButtonBehavior))
        {
            this.btnBackButtonBehavior_Clicked();
        }
        else if (v.equals(this.btnBack))
        {
            this.finish();
        }
    }

    private void btnTextSize_Clicked()
    {
        // Build a request to transission to the TextSizeActivity...
        Intent intent = new Intent();
        intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(), "com.weldanix.HumanJapanese.Core.TextSizeActivity");
        this.startActivityForResult(intent, this.ADJUST_TEXT_SIZE);
    }

    private void btnVolume_Clicked()
    {
        // Build a request to transission to the VolumeActivity...
        Intent intent = new Intent();
        intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(), "com.weldanix.HumanJapanese.Core.VolumeActivity");
        this.startActivityForResult(intent, this.ADJUST_VOLUME);
    }

    private void btnBackButtonBehavior_Clicked()
    {
        // Build a request to transission to the BackButtonBehaviorActivity...
        Intent intent = new Intent();
        intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(), "com.weldanix.HumanJapanese.Core.BackButtonBehaviorActivity");
        this.startActivityForResult(intent, this.ADJUST_BACK_BUTTON_BEHAVIOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any subsequent call to setResult will override the value set previously,
        // so the result can be set here unconditionally.
        this.setResult(HumanJapaneseActivity.humanJapaneseApplication.PREFERENCES_EDITED);
    }
}
