package com.weldanix.HumanJapanese.Core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the activity used to display the available reviews and allows the user to select one.
 *
 */
public class ChooseReviewActivity extends BackButtonDampenedListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	/** The button that returns to the opening activity. */
	private Button btnBack;
	
	/** The list of reviews. */
	private List<Review> reviews;
	
	/** The maximum review allowed in the lite version of the app. */
	private int maxReviewLiteVersion = 6;
	
	/** The maximum review allowed in this version of the app. */
	private int maxReviewThisVersion;
	
	/*
	 * (non-Javadoc)
	 * @see com.weldanix.HumanJapanese.Core.BackButtonDampenedActivity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quizzes);
        
        List<Review> allReviews = HumanJapaneseActivity.humanJapaneseApplication.getAllReviews();  
        reviews = new ArrayList<Review>(); 
        
        // By default every review is enabled; the lite edition caps the limit at
        // maxReviewLiteVersion.
        maxReviewThisVersion = allReviews.size();
        
        if (HumanJapaneseActivity.humanJapaneseApplication.isLiteEdition()) { 
        	maxReviewThisVersion = maxReviewLiteVersion;        	
        }
                
        ReviewListAdapter adapter = new ReviewListAdapter(ChooseReviewActivity.this, 
        	R.layout.generic_list_row, 
        	maxReviewThisVersion);
        
        // Only reviews flagged showInIndex are listed, and the reviews list is filled in step with
        // the adapter so a list position indexes into it.
        for (int i = 0; i < allReviews.size(); i++) {
        	Review review = allReviews.get(i);
        	
        	if (review.showInIndex()) {
	        	adapter.add(review.getTitle());
	        	reviews.add(review);
        	}
        }
        
        setListAdapter(adapter);
        
        getListView().setOnItemClickListener(this);
        
        btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        
        // RESULT_CANCELED is the only result this activity sets.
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
		// The row id equals its position, so the lookup uses the filtered list, not allReviews. It
		// happens before the availability check.
		Review review = reviews.get((int)id);
		
		// The comparison is strict, matching the adapter: with limit 6, positions 0 to 6 open and
		// 7 onward show the message. Positions count only listed reviews, while the full-edition
		// limit counts all of them.
		if (id > maxReviewThisVersion) {
			showReviewNotAvailableMessage();
		}
		else {		
			
			HumanJapaneseActivity.humanJapaneseApplication.setInterActivityArguments(
				new Object[] {new Integer(HumanJapaneseActivity.humanJapaneseApplication.REVIEW_SELECTED),
					review});
			
	
			// The review object travels through the application's inter-activity arguments, not
			// through intent extras.
			Intent intent = new Intent();
			intent.setClassName(HumanJapaneseActivity.humanJapaneseApplication.getHumanJapaneseActivity(),
		   	   "com.weldanix.HumanJapanese.Core.ReviewActivity");
			startActivity(intent);
		}
	}
	
	/**
	 * Informs user that review not available in current app version
	 */
	private void showReviewNotAvailableMessage() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Available in Full Version");
		builder.setCancelable(true);
		builder.setPositiveButton("OK", null);
		builder.setMessage("This review is available in the full version of Human Japanese.");
		
		AlertDialog alert = builder.create();
		// The fullscreen flag keeps the dialog window from bringing back the status bar.
		alert.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        alert.show();
	}
	
	/**
	 * Defines the list adapter for the list of the book reviews.
	 */
	private class ReviewListAdapter extends ArrayAdapter {
		
		/** The context. */
		private Context context;
		
		/** The resource id. */
		private int resourceID;
		
		/** The maximum enabled review. */
		private int maxEnabledReview;
		
		/**
		 * Instantiates a new review list adapter.
		 *
		 * @param context the context
		 * @param textViewResourceId the text view resource id
		 * @param maxEnabledReview the maximum enabled review
		 */
		public ReviewListAdapter(Context context, int textViewResourceId, int maxEnabledReview) {
			super(context, textViewResourceId);			
			this.context = context;
			this.resourceID = textViewResourceId;
			this.maxEnabledReview = maxEnabledReview;
		}
		
		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView)TextView.inflate(this.context, this.resourceID, null);
			tv.setText(this.getItem(position).toString());
			
			if (position > this.maxEnabledReview) {
				tv.setBackgroundResource(R.layout.disabled_list_view_selector);
				tv.setTextColor(this.context.getResources().getColor(R.color.item_disabled_foreground_color));
			}
			
			return tv;
		}
	}
    
}
