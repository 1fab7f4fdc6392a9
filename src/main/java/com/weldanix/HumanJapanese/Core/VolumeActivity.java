/*
 * A screen with two buttons: one plays a fixed long sample clip through the shared application
 * object, and the other finishes the activity.
 */
package com.weldanix.HumanJapanese.Core;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class VolumeActivity extends BackButtonDampenedActivity implements android.view.View.OnClickListener {
	
	private Button btnPlaySample;
	private Button btnBack;
	
	/**
	 * Passed unchanged to playSound as the clip name.
	 */
	private String longSoundFile = "Demonstratives_JONsan,kochiraha-suzukisan-desusuzukisan,kochiraha-JONsan-desu.mp3";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.volume);	
		
		btnPlaySample = (Button) findViewById(R.id.btnPlaySample);
		btnBack = (Button) findViewById(R.id.btnBack);
		
		btnPlaySample.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	/**
	 * Matches the clicked view against the two stored buttons; any other view is ignored.
	 */
	public void onClick(View v) {
		if (v.equals(btnPlaySample)) {
			btnPlaySample_Clicked();
		} else if (v.equals(btnBack)) {
			finish();
		}
	}
	
	private void btnPlaySample_Clicked() {
		HumanJapaneseActivity.humanJapaneseApplication.playSound(longSoundFile);
	}
	
}
