package app.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import java.util.ArrayList;

/**
 * Lists only reviews shown in menus. Locked reviews are refused while chapter locking is on.
 */
public class ReviewListActivity extends BaseActivity
{
	private ArrayList<Quiz> reviews;
	private boolean chapterLockingEnabled;
	private ReviewClickListener clickListener;
	
	// Default constructor
	public ReviewListActivity()
	{
		this.clickListener = new ReviewClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);	
		
		// Must come before any findViewById call, which would otherwise return null.
		this.setContentView(LayoutIds.reviews);
				
		HeaderView headerView = (HeaderView)findViewById(R.id.pnlMenuHeader);
		headerView.setBackButtonText("Done");
		headerView.setTitleText("Reviews");
		
		// Disable normal page transition animations
		this.animationDisabled = true;		
				
		HumanJapaneseApplication application = (HumanJapaneseApplication)this.getApplication();
		AppData appData = application.appData;
		CoreHolder coreHolder = application.coreHolder;
		
		ArrayList<Quiz> quizzes = appData.getQuizzes();		
		this.reviews = new ArrayList<Quiz>();
		
		// Skip reviews not shown in menus
		for (Quiz quiz : quizzes)
			if(quiz.showInMenus)
				this.reviews.add(quiz);
		
		// Find out if chapter locking is enabled
		int chapterLockingSetting = coreHolder.core.getCurrentUserSetting("ChapterLockingEnabled");
		// Any nonzero setting value counts as enabled.
		this.chapterLockingEnabled = (chapterLockingSetting != 0);
		
		// Get a reference to the reviews list so that we can add items to it
		LinearLayout list = (LinearLayout)this.findViewById(R.id.pnlReviewsList);
		Quiz lastReview = null;
		
		CourseLevel courseLevel = application.getCourseLevel();
		
		// index and rank advance together here, so both equal the item's position in the filtered
		// list.
		int index = 0;
		int rank = 0;
		for(Quiz review : this.reviews)
		{
			// The last row is flagged so its view can be drawn differently. An empty list creates
			// no rows.
			boolean isLast = (index == this.reviews.size() - 1);
			
			ReviewListItemView itemView = new ReviewListItemView(this, review, lastReview, rank, this.chapterLockingEnabled, isLast, courseLevel, false);
			itemView.setOnClickListener(this.clickListener);
	
			// Add the view to the list
			list.addView(itemView);
			
			// Each item receives the review shown before it; the first receives null.
			lastReview = review;
			
			index++;
			rank++;
		}
	}
	
  /**
   * Handles taps on review rows, either launching the review or showing a locked alert.
   */
  final class ReviewClickListener implements View.OnClickListener
  {
  	ReviewListActivity activity;
  	
  	public ReviewClickListener(ReviewListActivity activity)
  	{
  		this.activity = activity;
  	}

		@Override
		public void onClick(View view)
		{
			// Shares its throttle key with other chrome buttons, so a quick second tap on any of
			// them is ignored.
			if(!ActionThrottle.isIntervalElapsed("GeneralPurposeChromeButtonPress", Durations.SHORT_DELAY))
				return;
			
			ReviewListItemView itemView = (ReviewListItemView)view;
			
			// If it's normally allowed to take this review, go ahead and launch it
			Quiz review = itemView.review;
			// With locking off, every listed review launches directly. With locking on, only
			// unlocked reviews do.
			if(!review.isLocked || !this.activity.chapterLockingEnabled)
			{
				// Launch the review
				this.activity.setResult(RESULT_OK, this.activity.getIntent().putExtra("ReviewCode", review.code));
				this.activity.finish();				
				return;
			}
			
			// The only possible reason here is that this is a locked review
			// Find the review that needs to be completed next
			Quiz nextReview = null;			
			// Stops at the first locked review in list order and takes the one before it. If that
			// is the first entry, nextReview stays null and the alert names no review to launch.
			for(int x = 0; x < this.activity.reviews.size(); x++)
			{
				Quiz possibleReview = this.activity.reviews.get(x);
				if(!possibleReview.isLocked)
					continue;
						
				// Get the review prior to this one
				if(x > 0)
					nextReview = this.activity.reviews.get(x - 1);
				
				break;
			}		
						
			// Figure out the alert message to use in case they try to take a locked review
			String alertText = "This review is locked. You can unlock it by successfully completing the reviews for the previous chapters. ";
			if(nextReview != null)
				alertText += String.format("The next chapter review you need to pass is \"%s.\" Launch that quiz now?\n\n", nextReview.subtitle);
			alertText += "(Alternatively, if you prefer, you can turn off the chapter locking feature so that you can roam freely in Menu > Preferences.)";						
						
			// Display the alert
			AlertDialog.Builder alert = new AlertDialog.Builder(this.activity)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Review locked")
			.setMessage(alertText)
			.setNegativeButton("Cancel", null);
			if(nextReview != null)
				alert.setPositiveButton("Launch Quiz", new LaunchQuizListener(this, nextReview));
			alert.show();
		}
	}
	
	/**
	 * Empty handler kept for a layout button binding.
	 */
	public void btnAction_Pressed(View view)
	{
	}	
}
