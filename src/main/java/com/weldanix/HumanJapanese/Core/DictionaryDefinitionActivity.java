/*
 * Shows one dictionary entry passed in through the application's shared inter-activity arguments
 * and lets the user hear its sound. onCreate takes the entry from slot 1 of that array, fills the
 * caption and text views, and hides the listen button when the entry has no sound name or the
 * application reports no matching ".mp3" file. The listen button hands that file name to the
 * application to play, and the back button finishes the activity.
 */
package com.weldanix.HumanJapanese.Core;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Defines the activity used to display a dictionary entry.
 *
 */
public class DictionaryDefinitionActivity extends BackButtonDampenedActivity implements View.OnClickListener {
	
	/** The button that initiates playback of the dictionary sound. */
	private Button btnListen;
	
	/** The button that returns to the opening activity. */
	private Button btnBack;
	
	/** The dictionary entry. */
	private DictionaryEntry entry;
	
	/* (non-Javadoc)
	 * @see com.weldanix.HumanJapanese.Core.BackButtonDampenedActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictionarydefinition);
		
		Object[] args = HumanJapaneseActivity.humanJapaneseApplication.getInterActivityArguments();
		// Slot 0 holds the selection code (DictionaryActivity stores DICTIONARY_TERM_SELECTED
		// there), so slot 1 must hold a DictionaryEntry or this cast fails.
		entry = (DictionaryEntry)args[1];
		
		TextView txtDictionaryDefinitionCaption = (TextView)findViewById(R.id.txtDictionaryDefinitionCaption);
		TextView txtTerm = (TextView)findViewById(R.id.txtTerm);
		TextView txtPartOfSpeech = (TextView)findViewById(R.id.txtPartOfSpeech);
		TextView txtDefinition = (TextView)findViewById(R.id.txtDefinition);
		btnListen = (Button)findViewById(R.id.btnListen);
		btnBack = (Button)findViewById(R.id.btnBack);
		
		btnListen.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		txtDictionaryDefinitionCaption.setText("Definition: " + entry.getTitle());
		txtTerm.setText(entry.getTitle());
		txtPartOfSpeech.setText(entry.getPartOfSpeech());
		txtDefinition.setText(entry.getDefinition());
		
		String soundFile = entry.getSoundFile();
		
		if (soundFile == null || soundFile.trim().length() == 0) {
			btnListen.setVisibility(View.INVISIBLE);
		}
		
		soundFile += ".mp3";
		
		// This second check also hides the button when a name is present but no file exists, e.g.
		// a sound name of "neko" is checked as "neko.mp3".
		boolean soundFileExists = HumanJapaneseActivity.humanJapaneseApplication.soundFileExists(soundFile);
		
		if (!soundFileExists) {
			btnListen.setVisibility(View.INVISIBLE);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		if (v.equals(btnListen))
			btnListen_OnClick();
		
		if (v.equals(btnBack))
			finish();
	}
	
	/**
	 * Handles the click event of the listen button.
	 */
	private void btnListen_OnClick() {
		// The file name is rebuilt the same way as in onCreate, so only a file that passed the
		// existence check is played.
		String soundFile = entry.getSoundFile() + ".mp3";
		HumanJapaneseActivity.humanJapaneseApplication.playSound(soundFile);
	}
	
}
