package com.weldanix.HumanJapaneseCore;

import android.app.Activity;

import app.ui.ResultCallback;

/**
 * The start screen. Staged: for now only the callbacks that ContentUpdater calls, so that the
 * classes that reach it compile; the start issue writes the screen.
 */
public class SplashActivity extends Activity implements ResultCallback {
	public void onMessage(String message) {
	}

	public void onRangeChanged(int firstVisible, int visibleCount) {
	}

	public void onComplete() {
	}
}
