package com.weldanix.HumanJapanese.Core;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainTextWebViewClient extends WebViewClient
{
    private String SOUND_PREFIX = "hj://sound:";
    private String SOUNDS_PREFIX = "hj://sounds:";
    private String REVIEW_PREFIX = "hj://quiz:";

    private Context context;

    public MainTextWebViewClient(Context context)
    {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Any URL that matches none of the prefixes returns false, so the WebView loads it
        // normally.
        boolean returnValue = false;

        // Sounds will look like hj://sound:60, so if we see pre-pending like that
        // then we know it's a sound
        if (url.startsWith(this.SOUND_PREFIX))
        {
            // Extract the sound to play
            int codeStart = url.indexOf(this.SOUND_PREFIX) + this.SOUND_PREFIX.length();
            String soundToPlay = url.substring(codeStart);

            // Append the file extension
            soundToPlay = soundToPlay + ".mp3";

            // Play the sound
            HumanJapaneseActivity.humanJapaneseApplication.playSound(soundToPlay);
            returnValue = true;
        }
        // Several sounds can be requested at once as a comma separated list
        else if (url.startsWith(this.SOUNDS_PREFIX))
        {
            // Extract the sound to play
            int codeStart = url.indexOf(this.SOUNDS_PREFIX) + this.SOUNDS_PREFIX.length();
            String allSounds = url.substring(codeStart);
            String[] soundsToPlay = allSounds.split(",");

            // Append the file extension
            for (int x = 0; x < soundsToPlay.length; x++)
            {
                soundsToPlay[x] = soundsToPlay[x] + ".mp3";
            }

            // Play the sounds
            HumanJapaneseActivity.humanJapaneseApplication.playSounds(soundsToPlay);
            returnValue = true;
        }
        // Quizes also appear in this format...
        else if (url.startsWith(this.REVIEW_PREFIX))
        {
            // Extract the quiz/review code to play
            int codeStart = url.indexOf(this.REVIEW_PREFIX) + this.REVIEW_PREFIX.length();
            String review = url.substring(codeStart);

            // Get the associated review to launch
            Review r = HumanJapaneseActivity.humanJapaneseApplication.getReviewByCode(review);

            // Stash the required args needed by the ReviewActivity
            HumanJapaneseActivity.humanJapaneseApplication.setInterActivityArguments(new Object[] {
                    new Integer(HumanJapaneseActivity.humanJapaneseApplication.REVIEW_SELECTED), r });

            // Build a request to transission to the ReviewActivity...
            Intent intent = new Intent();
            intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(), "com.weldanix.HumanJapanese.Core.ReviewActivity");
            this.context.startActivity(intent);
            returnValue = true;
        }

        return returnValue;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
    }
}
