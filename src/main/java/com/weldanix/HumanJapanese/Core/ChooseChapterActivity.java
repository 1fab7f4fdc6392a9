package com.weldanix.HumanJapanese.Core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * Defines the activity used to display the chapters of the book and allows the user to select one.
 *
 */
public class ChooseChapterActivity extends BackButtonDampenedListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	/** The button that returns to the opening activity. */
	private Button btnBack;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapters);

        List<Chapter> chapters = HumanJapaneseActivity.humanJapaneseApplication.getAllChapters();        
        // Chapters whose list position is above this number are still listed, but they are drawn
        // as disabled.
        int maxChapterThisVersion = HumanJapaneseActivity.humanJapaneseApplication.getMaxChapterAllowedThisVersion(); 
        ChapterListAdapter adapter = new ChapterListAdapter(ChooseChapterActivity.this, 
        	R.layout.generic_list_row, 
        	maxChapterThisVersion);
        
        // Rows follow the order of getAllChapters, so list position n is chapter n.
        for (int i = 0; i < chapters.size(); i++) {
        	adapter.add(chapters.get(i).getDescription());
        }
        
        setListAdapter(adapter);
        
        getListView().setOnItemClickListener(this);
        // The current chapter number is used directly as a list position, which scrolls the list
        // to that chapter.
        setSelection(HumanJapaneseActivity.humanJapaneseApplication.getCurrentChapter());
        
        btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        
        // RESULT_CANCELED means no chapter was picked; onItemClick changes it to CHAPTER_SELECTED
        // before finishing.
        setResult(RESULT_CANCELED);
    }
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			finish();
		}
		
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// For an ArrayAdapter the row id equals its position, so id is passed on as the chapter
		// number.
		setResult(HumanJapaneseActivity.humanJapaneseApplication.CHAPTER_SELECTED);
		
		HumanJapaneseActivity.humanJapaneseApplication.setInterActivityArguments(
			new Object[] {new Integer(HumanJapaneseActivity.humanJapaneseApplication.CHAPTER_SELECTED),
						  new Integer((int)id)});
		
		finish();
	}
	
	/**
	 * Defines the list adapter for the list of the book chapters.
	 */
	private class ChapterListAdapter extends ArrayAdapter {
		
		/** The context. */
		private Context context;
		
		/** The resource id. */
		private int resourceID;
		
		/** The maximum enabled chapter. */
		private int maxEnabledChapter;
		
		/**
		 * Instantiates a new chapter list adapter.
		 *
		 * @param context the context
		 * @param textViewResourceId the text view resource id
		 * @param maxEnabledChapter the maximum enabled chapter
		 */
		public ChapterListAdapter(Context context, int textViewResourceId, int maxEnabledChapter) {
			super(context, textViewResourceId);			
			this.context = context;
			this.resourceID = textViewResourceId;
			this.maxEnabledChapter = maxEnabledChapter;
		}
		
		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call, and convertView is not reused.
			TextView tv = (TextView)TextView.inflate(this.context, this.resourceID, null);
			tv.setText(this.getItem(position).toString());
			
			// The comparison is strict: with maxEnabledChapter 3, positions 0 to 3 look normal and
			// 4 onward look disabled. Only the appearance changes; clicks on these rows are still
			// delivered.
			if (position > this.maxEnabledChapter) {
				tv.setBackgroundResource(R.layout.disabled_list_view_selector);
				tv.setTextColor(this.context.getResources().getColor(R.color.item_disabled_foreground_color));
			}
			
			return tv;
		}
	}
    
}
