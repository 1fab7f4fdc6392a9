package com.weldanix.HumanJapanese.Core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows the licence agreement until the user accepts it; the acceptance is kept in the
 * application's preferences, so later starts skip the dialog.
 */
public class Eula {
	private static final String PREFERENCES_EULA_ACCEPTED = "EulaAccepted";
	// The licence text is the program's own asset.
	private static final String ASSET_EULA = "database/EULA";

	/** Implemented by the activity that shows the agreement; called once the user accepts. */
	public interface OnEulaAgreedTo {
		void onEulaAgreedTo();
	}

	/**
	 * Returns true if the agreement was accepted before. Otherwise shows it and returns false:
	 * accepting records it and calls the activity's onEulaAgreedTo, refusing closes the activity.
	 */
	public static boolean show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences("HumanJapanesePreferences", Context.MODE_PRIVATE);
		if (preferences.getBoolean(PREFERENCES_EULA_ACCEPTED, false))
			return true;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("License Agreement");
		// Back and outside taps cannot dismiss it; only Accept or Refuse closes it.
		builder.setCancelable(false);
		builder.setMessage(readEula(activity));
		// The activity must implement OnEulaAgreedTo, or accepting throws ClassCastException.
		builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// commit writes synchronously, so the flag is stored before the callback runs.
				preferences.edit().putBoolean(PREFERENCES_EULA_ACCEPTED, true).commit();
				((OnEulaAgreedTo) activity).onEulaAgreedTo();
			}
		});
		builder.setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.show();
		return false;
	}

	private static String readEula(Activity activity) {
		try (InputStream is = activity.getAssets().open(ASSET_EULA)) {
			// The \Z delimiter makes next return the whole text as one token.
			Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\Z");
			return scanner.hasNext() ? scanner.next() : "";
		} catch (Exception e) {
			// An unreadable asset shows an empty message instead of failing.
			return "";
		}
	}
}
