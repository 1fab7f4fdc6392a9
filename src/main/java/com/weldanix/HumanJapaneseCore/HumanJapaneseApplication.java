package com.weldanix.HumanJapaneseCore;

import android.app.Application;

import app.ui.AppData;
import app.ui.CoreHolder;
import app.ui.CourseLevel;
import app.ui.SoundPlayer;
import o.\u0456;

/**
 * The application: opens the program's data (AppData) at start and answers the course level.
 */
public class HumanJapaneseApplication extends Application {
	public AppData appData;
	public CoreHolder coreHolder;
	// The page engine (o.\u0456), read by the reader and the quiz bridge.
	public Object pageEngine;
	public SoundPlayer soundPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
		// A failure opening the data or the sound player is rethrown unchecked and stops the
		// start, since nothing after this runs without appData.
		try {
			appData = new AppData(this, getFilesDir().getPath());
			soundPlayer = new SoundPlayer(this, getExternalFilesDir(null) + "/");
		} catch (Throwable ex) {
			throw new RuntimeException(ex);
		}
		// After the try, so CoreHolder and the page engine are always handed an opened appData.
		coreHolder = new CoreHolder(appData);
		pageEngine = new \u0456(appData, getExternalFilesDir(null) + "/");
	}

	public CourseLevel getCourseLevel() {
		return CourseLevel.Intermediate;
	}
}
