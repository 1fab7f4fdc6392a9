/*
 * Shows the menu over the reading screen and sends each button to another screen: chapter choice
 * and preferences are started for a result, while reviews and the dictionary are only opened.
 * onCreate sets RESULT_CANCELED as the default, and onActivityResult replaces it with
 * CHAPTER_SELECTED, closing the menu, or with PREFERENCES_EDITED, so the caller learns what
 * happened. Target activities are named by class string, with the shared
 * HumanJapaneseApplication's activity as context.
 */
package com.weldanix.HumanJapanese.Core;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainMenuActivity extends BackButtonDampenedActivity implements View.OnClickListener, MediaPlayer.OnErrorListener {
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; only CHOOSE_CHAPTER
	 * and PREFERENCES are sent.
	 */
	private static int CHOOSE_CHAPTER = 1;
	private static int CHOOSE_QUIZ = 2;
	private static int PREFERENCES = 3;
	private static int DICTIONARY = 4;
	
	private Button btnBack;
	private Button btnChapters;
	private Button btnQuizzes;
	private Button btnDictionary;
	private Button btnPreferences;
	private Button btnReturn;
	
	@Override
  public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		
		// Locate references for each button
		btnBack = (Button) findViewById(R.id.btnBack);
		btnReturn = (Button) findViewById(R.id.btnReturn);
		btnChapters = (Button) findViewById(R.id.btnChapters);
		btnQuizzes = (Button) findViewById(R.id.btnQuizzes);
		btnDictionary = (Button) findViewById(R.id.btnDictionary);
		btnPreferences = (Button) findViewById(R.id.btnPreferences);
		
		// Register for each button's click event
		btnBack.setOnClickListener(this);
		btnChapters.setOnClickListener(this);
		btnQuizzes.setOnClickListener(this);
		btnDictionary.setOnClickListener(this);
		btnPreferences.setOnClickListener(this);
		btnReturn.setOnClickListener(this);

		// Default result, so leaving by Back or Return tells the caller nothing was chosen.
		setResult(RESULT_CANCELED);
	}

	public void onClick(View clickedButton) {
		// The onscreen back button and the return button both just close the menu.
		if (clickedButton.equals(btnReturn) || clickedButton.equals(btnBack))
			btnReturn_Clicked();
		else if (clickedButton.equals(btnChapters))
			btnChapters_Clicked();
		else if (clickedButton.equals(btnQuizzes))
			btnQuizzes_Clicked();
		else if (clickedButton.equals(btnDictionary))
			btnDictionary_Clicked();
		else if (clickedButton.equals(btnPreferences))
			btnPreferences_Clicked();
	}
	
	private void btnReturn_Clicked() {
		this.finish();
	}
	
	private void btnChapters_Clicked() {
		Intent intent = new Intent();
		String activityClass = "com.weldanix.HumanJapanese.Core.ChooseChapterActivity";
		// The class name string must match a declared activity; a rename breaks this at run time,
		// not at compile time.
		intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(), activityClass);
		this.startActivityForResult(intent, CHOOSE_CHAPTER);
	}
	
	private void btnQuizzes_Clicked() {
		Intent intent = new Intent();
		String activityClass = "com.weldanix.HumanJapanese.Core.ChooseReviewActivity";
		intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(), activityClass);
		this.startActivity(intent);
	}
	
	private void btnDictionary_Clicked() {
		Intent intent = new Intent();
		String activityClass = "com.weldanix.HumanJapanese.Core.DictionaryActivity";
		intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(), activityClass);
		this.startActivity(intent);
	}
	
	private void btnPreferences_Clicked() {
		Intent intent = new Intent();
		String activityClass = "com.weldanix.HumanJapanese.Core.PreferencesActivity";
		intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(), activityClass);
		this.startActivityForResult(intent, PREFERENCES);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		HumanJapaneseApplication humanJapaneseApplication = HumanJapaneseActivity.humanJapaneseApplication;

		if (requestCode == CHOOSE_CHAPTER) {
			// Any result other than cancel counts as a chapter choice; MainTextActivity then reads
			// the chosen index from the shared inter-activity arguments.
			if (resultCode != RESULT_CANCELED) {
				// A chapter was selected.  Pass the selection back and close the menu.
				this.setResult(humanJapaneseApplication.CHAPTER_SELECTED);
				this.finish();				
			}
		} else if (requestCode == PREFERENCES) {
			// The menu stays open after preferences; the result is set so the reading screen
			// checks for a pending text-size refresh when the menu later closes.
			setResult(humanJapaneseApplication.PREFERENCES_EDITED);
		}
	}

	/**
	 * Returning false reports the error as unhandled, so MediaPlayer goes on to call its
	 * completion listener.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
}
