package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button handler that returns to the caller with a pending review launch.
 */
final class ReviewResultListener implements DialogInterface.OnClickListener
{
	// Passed-in locals
	private ChapterListActivity.ChapterClickListener activityHolder;
	private Quiz review;

	ReviewResultListener(ChapterListActivity.ChapterClickListener activityHolder, Quiz review)
	{
		this.activityHolder = activityHolder;
		this.review = review;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent localIntent;

		// Reuses the activity's own launch intent, so the caller gets back any extras it passed
		// in, plus these two.
		localIntent = this.activityHolder.activity.getIntent();
		localIntent.putExtra("LaunchReviewPending", true);

		// Select the review to take
		localIntent.putExtra("ReviewCode", this.review.quizId);

		// Set the result to OK and finish
		this.activityHolder.activity.setResult(Activity.RESULT_OK, localIntent);
		// Finishing right after setResult hands the intent back to whichever activity started this
		// one.
		this.activityHolder.activity.finish();
	}	
}
