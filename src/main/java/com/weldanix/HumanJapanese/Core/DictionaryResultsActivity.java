package com.weldanix.HumanJapanese.Core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.List;

/**
 * Lists the titles of the entries in slot 1 of the shared inter-activity arguments. Tapping a
 * title opens its definition.
 */
public class DictionaryResultsActivity extends BackButtonDampenedListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private List<DictionaryEntry> entries;
	private Button btnBack;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionaryresults);
        
        // A recreated screen keeps its own list: the shared arguments may by now hold the entry opened from it.
        entries = savedInstanceState != null ? (List<DictionaryEntry>) savedInstanceState.getSerializable("entries")
        		: (List<DictionaryEntry>) HumanJapaneseActivity.humanJapaneseApplication.getInterActivityArguments()[1];
        
        // Instantiate the list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.generic_list_row);
        
        // Load entry titles.
        for (int j = 0; j < entries.size(); j++) { adapter.add(entries.get(j).getTitle()); }
        
        // Wire up the controls.
        btnBack = (Button)this.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        
        // Set up the list of entries adapter.
        this.setListAdapter(adapter);
        this.getListView().setOnItemClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list must be Serializable at runtime or this cast fails. onCreate reads it back
		// under the same key.
		outState.putSerializable("entries", (java.io.Serializable) entries);
	}
	
	public void onClick(View v) {
		if (v.equals(this.btnBack)) { 
			this.finish();
			}
	}

	/**
	 * ArrayAdapter reports each row's position as its id, so id indexes entries in the order the
	 * titles were added. The arguments written here put the entry in slot 1, the same slot this
	 * screen reads its own list from.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Getting the origin of the user's press.
		DictionaryEntry entry = entries.get((int)id);
		
		// Save the entry into interactivity.
		HumanJapaneseActivity.humanJapaneseApplication.setInterActivityArguments(new Object[] {new Integer(HumanJapaneseActivity.humanJapaneseApplication.DICTIONARY_TERM_SELECTED), entry });
		
		// Open the destination activity
		Intent intent = new Intent();
		intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(),
    				"com.weldanix.HumanJapanese.Core.DictionaryDefinitionActivity");
    	this.startActivity(intent);		
	}
}
