package com.weldanix.HumanJapanese.Core;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

/**
 * Defines the activity used to display the dictionary search UI.
 *
 */
public class DictionaryActivity extends BackButtonDampenedActivity implements View.OnClickListener {
	
	/** The button that initiates the search and moves to the next activity. */
	private Button btnSearch;
	
	/** The button that returns to the opening activity. */
	private Button btnBack;
	
	/** The object used to hold the search term. */
	private EditText txtTerm;

	/*
	 * (non-Javadoc)
	 * @see com.weldanix.HumanJapanese.Core.BackButtonDampenedActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictionary);
		
		btnBack = (Button)findViewById(R.id.btnBack);
		btnSearch = (Button)findViewById(R.id.btnSearch);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		txtTerm = (EditText)findViewById(R.id.txtSearchTerm);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		if (v.equals(btnSearch))
			btnSearch_Click();
		else if (v.equals(btnBack))
			finish();
	}
	
	/**
	 * Handles the click event of the search button.
	 */
	private void btnSearch_Click() {
		String term = txtTerm.getText().toString().trim();
		
		// Terms under two characters after trimming never reach the lookup; with prefix matching,
		// a single character would match a large part of the dictionary.
		if (term.length() < 2) {
			showTermTooShortMessage();
		}
		else {			
			List<DictionaryEntry> entries = HumanJapaneseActivity.humanJapaneseApplication.dictionaryLookup(term);
			
			// The match count chooses the screen: none shows a message, one opens the definition
			// directly, and more open the results list.
			if (entries.size() == 0) {
				showNoMatchingEntriesMessage();
			}
			else if (entries.size() == 1) {

				HumanJapaneseActivity.humanJapaneseApplication.setInterActivityArguments(
					new Object[] {new Integer(HumanJapaneseActivity.humanJapaneseApplication.DICTIONARY_TERM_SELECTED),
								  entries.get(0)});
				
				// The single entry goes at args[1], tagged DICTIONARY_TERM_SELECTED, which is
				// where DictionaryDefinitionActivity reads it.
				Intent intent = new Intent();
				intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(),
			   	   "com.weldanix.HumanJapanese.Core.DictionaryDefinitionActivity");
				startActivity(intent);
			}
			else {
				HumanJapaneseActivity.humanJapaneseApplication.setInterActivityArguments(
						new Object[] {new Integer(HumanJapaneseActivity.humanJapaneseApplication.DICTIONARY_TERMS_SELECTED),
									  entries});
				
					// Here args[1] holds the whole list, tagged DICTIONARY_TERMS_SELECTED.
					Intent intent = new Intent();
					intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(),
				   	   "com.weldanix.HumanJapanese.Core.DictionaryResultsActivity");
					startActivity(intent);
			}			
		}
	}
	
	/**
	 * Informs user that search term is too short.
	 */
	private void showTermTooShortMessage() {		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);		   
		alert.setTitle("Please enter search term");
		alert.setMessage("Please enter a minimum of two characters to perform a lookup.");
		alert.setPositiveButton("OK", null);		   
		alert.show();		
	}
	
	/**
	 * Informs user that no entries matched the specified search term.
	 */
	private void showNoMatchingEntriesMessage() {		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);		   
		alert.setTitle("No matching entries");
		alert.setMessage("Sorry, there were no entries found that matched your search term. Please try a different term.");
		alert.setPositiveButton("OK", null);		   
		alert.show();		
	}
	
}
