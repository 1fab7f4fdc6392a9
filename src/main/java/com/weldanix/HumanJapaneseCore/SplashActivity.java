package com.weldanix.HumanJapaneseCore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;

import app.ui.ContentUpdater;
import app.ui.DisplayUtils;
import app.ui.FetchTextTask;
import app.ui.EulaAcceptListener;
import app.ui.EulaRefuseListener;
import app.ui.EulaText;
import app.ui.ExitSplashListener;
import app.ui.LayoutIds;
import app.ui.ResultCallback;
import app.ui.SplashActionListener;
import app.ui.SplashCancelListener;
import app.ui.SplashContinueListener;
import app.ui.SplashExitRunnable;
import app.ui.SplashLayoutListener;
import app.ui.SplashRetryListener;
import app.ui.SplashSetupRunnable;
import app.ui.SplashStartRunnable;
import app.ui.SplashView;

/**
 * The start screen. One second after its first layout it asks for the licence agreement, checks the
 * downloaded content against the inventory and goes on to the reader when it is complete. Otherwise,
 * once the user continues, it fades in the status text, checks the internet connection, fetches the
 * download roster and downloads the missing files into the external files dir.
 */
public class SplashActivity extends Activity implements ResultCallback, SplashView {
	public TextView statusText;
	public ContentUpdater downloader;
	public SplashSetupRunnable setupRunnable;
	// Run after the first layout: the licence agreement and the content check.
	public Runnable contentCheck;
	// Run by Continue and Retry: the download leg (SplashStartRunnable).
	public Runnable downloadStart;
	// Run after the status text fades in: the connectivity check, whose success runs setupRunnable.
	public Runnable connectivityCheck;

	private View contentArea;
	private SplashActivity$if holder;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.splash);
		contentArea = findViewById(R.id.pnlSplash);
		statusText = (TextView) findViewById(R.id.txtSplashStatus);
		holder = new SplashActivity$if(this);
		preferences = getPreferences(MODE_PRIVATE);
		contentCheck = new Runnable() {
			public void run() {
				checkContent();
			}
		};
		downloadStart = new SplashStartRunnable(this);
		connectivityCheck = new Runnable() {
			public void run() {
				statusText.setText("Checking internet connection...");
				// AsyncTask.execute must be called on the UI thread, which this runnable is run
				// on.
				new FetchTextTask(new LayoutIds(SplashActivity.this, SplashActivity.this)).execute("https://download.example/connectivity.txt");
			}
		};
		setupRunnable = new SplashSetupRunnable(this);
		// The content area only has a size after its first layout, and checkContent measures it;
		// before layout getWidth and getHeight return 0.
		contentArea.getViewTreeObserver().addOnGlobalLayoutListener(new SplashLayoutListener(this));
	}

	/**
	 * Static so the listeners holding the activity can reach the private field.
	 */
	public static View getContentArea(SplashActivity activity) {
		return activity.contentArea;
	}

	public static void finishActivity(SplashActivity activity) {
		activity.finish();
	}

	private void checkContent() {
		// onEulaAccepted runs this method again, so the flag is read afresh on every pass.
		if (!preferences.getBoolean("eula.accepted", false)) {
			new AlertDialog.Builder(this).setTitle(R.string.eula_title).setMessage(EulaText.readEula(this))
					.setPositiveButton(R.string.eula_accept, new EulaAcceptListener(preferences, this))
					.setNegativeButton(R.string.eula_refuse, new EulaRefuseListener(this))
					.setOnCancelListener(new SplashCancelListener(this)).show();
			return;
		}
		// Created once and reused on later passes, so the sizes are those measured the first time.
		if (downloader == null) {
			// The content area's size in dp picks the resource pack, its density the pack's bucket.
			downloader = new ContentUpdater(this, this, (HumanJapaneseApplication) getApplication(),
					getExternalFilesDir(null).getAbsolutePath() + "/", (int) DisplayUtils.pxToDp(contentArea.getWidth(), this),
					(int) DisplayUtils.pxToDp(contentArea.getHeight(), this), DisplayUtils.getDensityDpi(this));
		}
		downloader.checkForUpdates();
		// All four checks must pass to skip the download; any one failing asks the user first.
		if (!downloader.contentOutdated && downloader.resourcePackMatches && !downloader.directoryOutdated && !downloader.filesMissing) {
			startReader();
			return;
		}
		// Not cancellable, so only Continue or Exit closes it.
		new AlertDialog.Builder(this).setTitle("Download required").setCancelable(false)
				.setMessage("The lessons need to be downloaded before you can start. This may take a few minutes; a Wi-Fi connection is recommended.")
				.setPositiveButton("Continue", new SplashContinueListener(this)).setNegativeButton("Exit", new ExitSplashListener(this)).show();
	}

	/**
	 * The step to the reader, taken when the content is complete: starts it and closes the splash.
	 */
	private void startReader() {
		// Posted rather than run, so the reader starts after the current callback has returned.
		new Handler().post(new SplashExitRunnable(holder));
	}

	public void onEulaAccepted() {
		checkContent();
	}

	public void onMessage(String message) {
		// Not cancellable: the user must choose Retry or Exit.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setMessage(message).setCancelable(false)
				.setPositiveButton("Retry", new SplashRetryListener(this)).setNegativeButton("Exit", new SplashActionListener(this)).show();
	}

	public void onDownloadProgress(int fileIndex, int fileCount) {
		// fileIndex is zero-based: index 0 of 12 reads "Downloading file 1 of 12...".
		statusText.setText(String.format("Downloading file %d of %d...", fileIndex + 1, fileCount));
	}

	public void onComplete() {
		startReader();
	}
}
