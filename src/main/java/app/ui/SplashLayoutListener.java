/*
 * Runs once after the splash screen's first layout pass. It detaches itself, then posts a
 * UiThreadRunnable wrapping the activity's contentCheck to run one second later.
 */
package app.ui;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.weldanix.HumanJapaneseCore.SplashActivity;

public final class SplashLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	// Local holders
	private SplashActivity activity;
	
	// Constructor
	public SplashLayoutListener(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout()
	{
		View content = SplashActivity.getContentArea(this.activity);
		
    // Below API 16 only the older removal method exists.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
  	  content.getViewTreeObserver().removeGlobalOnLayoutListener(this);       
    else
  	  content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    
    // A Handler built here uses the current thread's looper.
    new Handler().postDelayed(new UiThreadRunnable(this.activity, this.activity, this.activity.contentCheck), 1000);
	}
}
