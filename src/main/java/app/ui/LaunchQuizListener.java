/*
 * Dialog button handler that puts the given quiz's code under ReviewCode on the activity's own
 * intent. It returns that intent as the OK result and finishes the activity.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class LaunchQuizListener implements DialogInterface.OnClickListener
{
	private ReviewListActivity.ReviewClickListener listener;
	private Quiz review;
	
	LaunchQuizListener(ReviewListActivity.ReviewClickListener listener, Quiz review)
	{
		this.listener = listener;
		this.review = review;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.listener.activity.setResult(Activity.RESULT_OK, this.listener.activity.getIntent().putExtra("ReviewCode", review.code));
		this.listener.activity.finish();				
	}
}
