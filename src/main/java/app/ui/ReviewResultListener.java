/*
 * Dialog button handler that sets LaunchReviewPending and stores the review's code as ReviewCode
 * on the chapter list activity's own intent. It returns that intent as the OK result and finishes,
 * so the caller can start that review.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class ReviewResultListener implements DialogInterface.OnClickListener
{
	private ChapterListActivity.ChapterClickListener listener;
	private Quiz review;

	ReviewResultListener(ChapterListActivity.ChapterClickListener listener, Quiz review)
	{
		this.listener = listener;
		this.review = review;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent intent = this.listener.activity.getIntent();
		intent.putExtra("LaunchReviewPending", true);

		// Select the review to take
		intent.putExtra("ReviewCode", this.review.code);

		// Set the result to OK and finish
		this.listener.activity.setResult(Activity.RESULT_OK, intent);
		this.listener.activity.finish();
	}	
}
