package com.weldanix.HumanJapaneseCore;

import app.ui.IntEventListener;

/**
 * Holds the splash activity for the listeners that look it up by reflection (SplashExitRunnable,
 * SplashFinishClickListener, SplashDismissClickListener): they read the field and call the static
 * method named U+02CA on an instance of this class, under this exact binary name.
 */
public class SplashActivity$if implements IntEventListener {
	/**
	 * Read by reflection under this exact name, so renaming it breaks the listeners at run time,
	 * not at compile time.
	 */
	public SplashActivity ˊ;

	public SplashActivity$if(SplashActivity activity) {
		this.ˊ = activity;
	}

	/**
	 * The accessor the listeners invoke by reflection; its name and parameter type must stay as
	 * they are.
	 */
	public static SplashActivity ˊ(SplashActivity$if holder) {
		return holder.ˊ;
	}

	/**
	 * The events are ignored.
	 */
	public void onScoreChanged(int i) {
	}

	public void onLevelChanged(int i) {
	}

	public void onCountChanged(int i) {
	}
}
