/*
 * Hosts the MainTextView reading screen and handles what comes back from the menu. A chapter
 * choice moves the shared position to page 1 of that chapter and reloads all page content, while a
 * preferences edit reloads only if a text-size refresh is pending, clearing the flag afterwards.
 */
package com.weldanix.HumanJapanese.Core;

import android.content.Intent;
import android.os.Bundle;

public class MainTextActivity extends BackButtonDampenedActivity {
	private MainTextView mainText;
	
	@Override
  public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainText = new MainTextView(this);
		
		setContentView(mainText);
  }
	
	public void menuScreenRequested() {
	  Intent intent = new Intent();
	  intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(), "com.weldanix.HumanJapanese.Core.MainMenuActivity");
	  // Request code 0 is never checked; onActivityResult branches on resultCode alone.
	  this.startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == HumanJapaneseActivity.humanJapaneseApplication.CHAPTER_SELECTED) {
  		// A chapter was selected.  Move to it and display the text information.
  		Integer chapterIndex = (Integer) HumanJapaneseActivity.humanJapaneseApplication.getInterActivityArguments()[1];
  		HumanJapaneseActivity.humanJapaneseApplication.goToChapter(chapterIndex);
  		mainText.loadAllPageContent();
  	} else if (resultCode == HumanJapaneseActivity.humanJapaneseApplication.PREFERENCES_EDITED) {
  	  boolean refreshPending = HumanJapaneseActivity.humanJapaneseApplication.getTextSizeRefreshPending();
  	  if (refreshPending) {
        mainText.loadAllPageContent();
        HumanJapaneseActivity.humanJapaneseApplication.setTextSizeRefreshPending(false);  	    
  	  }
  	}
  }
}
