package com.weldanix.HumanJapanese.Core;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Defines the activity used to display options associated with the behavior of the back button.
 *
 */
public class BackButtonBehaviorActivity extends BackButtonDampenedActivity implements View.OnClickListener {

	/** The button that returns to the opening activity. */
	private Button btnBack;
	
	/** The button that toggles the enabled/disabled state of the back button. */
	private Button btnToggleBackButtonEnabled;
	
	/** The text view that describes the current enabled/disabled state of the back button. */
	private TextView txtStatus;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must define btnBack, btnToggleBackButtonEnabled and txtStatus, or the casts
        // below yield null and setting listeners fails.
        setContentView(R.layout.back_button_behavior);
        
        btnBack = (Button)findViewById(R.id.btnBack);
        btnToggleBackButtonEnabled = (Button)findViewById(R.id.btnToggleBackButtonEnabled);
        txtStatus = (TextView)findViewById(R.id.txtStatus);
        
        btnBack.setOnClickListener(this);
        btnToggleBackButtonEnabled.setOnClickListener(this);
        
        // The setting lives on the application object, so a change made here applies to every
        // back-button-dampened activity.
        boolean enabled = HumanJapaneseActivity.humanJapaneseApplication.getBackButtonEnabled();
        updateStatusText(enabled);
    }
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			finish();
		}
		else if (v.equals(btnToggleBackButtonEnabled)) {
			// The stored value is read fresh on each click, so the toggle stays correct even if
			// the setting changed elsewhere.
			boolean oldState = HumanJapaneseActivity.humanJapaneseApplication.getBackButtonEnabled();
			boolean newState = !oldState ? true:false;
			HumanJapaneseActivity.humanJapaneseApplication.setBackButtonEnabled(newState);
			updateStatusText(newState);
		}
	}
	
	/**
	 * Updates the status label to reflect the current state of the back button.
	 *
	 * @param enabled the current back button state
	 */
	private void updateStatusText(boolean enabled) {
		
		// The label shows only the value passed in; callers pass the stored state after reading or
		// changing it.
		String statusText = "Current status: " + (enabled ? "Enabled":"Disabled");
		txtStatus.setText(statusText);
		
	}

}
