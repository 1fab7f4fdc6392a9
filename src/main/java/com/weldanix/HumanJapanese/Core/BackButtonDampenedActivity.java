package com.weldanix.HumanJapanese.Core;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * This class serves as a base activity from which other activities are derived. It provides the logic to disable
 * use of the back button if that is desired by the user.
 *
 */
public class BackButtonDampenedActivity extends Activity {
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed on key down, so the real decision is made on key up.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {		
		boolean ret = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean dampenBackButton = this.shouldDampenBackButton();
			// When the back button is enabled, the default key-down handling runs here on key up;
			// otherwise the event is consumed and nothing happens.
			ret = !dampenBackButton ? ret = super.onKeyDown(keyCode, event) : true;
		}
		
		return ret;
	}

	/**
	 * Returns value indicating whether use of the back button should be disabled.
	 *
	 * @return true, if the back button should be disabled
	 */
	private boolean shouldDampenBackButton() {
		// HumanJapaneseActivity.humanJapaneseApplication must be set before any subclass receives
		// a key event.
		boolean backButtonEnabled = HumanJapaneseActivity.humanJapaneseApplication.getBackButtonEnabled();
		return !backButtonEnabled;
	}
	
}
