package com.weldanix.HumanJapaneseCore;

import android.app.Application;

import app.ui.AppData;
import app.ui.CoreHolder;
import app.ui.CourseLevel;

/**
 * The application: opens the program's data (AppData) at start and answers the course level.
 */
public class HumanJapaneseApplication extends Application {
	public AppData appData;
	public CoreHolder coreHolder;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			appData = new AppData(this, getFilesDir().getPath());
		} catch (Throwable ex) {
			throw new RuntimeException(ex);
		}
		coreHolder = new CoreHolder(appData);
	}

	public CourseLevel getCourseLevel() {
		return CourseLevel.Intermediate;
	}
}
