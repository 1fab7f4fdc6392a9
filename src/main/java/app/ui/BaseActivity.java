/*
 * Base for the app's activities. The back button handler and the system back key both finish the
 * activity, then play the push-right transition unless a subclass has set animationDisabled.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.weldanix.HumanJapanese.R;

public abstract class BaseActivity extends Activity
{
	boolean animationDisabled = false;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);	
	}
	
	public void btnBack_Pressed(View v)
	{
		this.finish();
		
		// The override must come right after finish so it replaces the default exit animation.
		if(!this.animationDisabled)
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
  public void onBackPressed()
  {
		super.onBackPressed();
		
		if(!this.animationDisabled)
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
  }
}
