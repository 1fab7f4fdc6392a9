package com.weldanix.HumanJapaneseCore;

import android.app.Activity;
import android.widget.TextView;

import app.ui.ContentUpdater;
import app.ui.ResultCallback;
import app.ui.SplashSetupRunnable;

/**
 * The start screen. Staged: for now only the callbacks that ContentUpdater calls, so that the
 * classes that reach it compile; the start issue writes the screen.
 */
public class SplashActivity extends Activity implements ResultCallback {
	public TextView statusText;
	public ContentUpdater downloader;
	public SplashSetupRunnable setupRunnable;

	public void onMessage(String message) {
	}

	public void onRangeChanged(int firstVisible, int visibleCount) {
	}

	public void onComplete() {
	}
}
