/*
 * Screen that asks whether to download lesson content, runs the download and reports the result.
 * It takes a DownloadManager from slot 0 of the application's shared inter-activity arguments.
 * Accepting checks the network type, confirms first when only a mobile connection is up, and then
 * starts downloadMissingFiles with a progress callback and a completion callback. On completion it
 * shows the first matching error in a fixed order. If there is no error, it asks the manager to
 * recount missing files and retries the whole download up to twice. A dim-screen wake lock is held
 * while the screen is shown, and pausing cancels the download and finishes the screen.
 */
package com.weldanix.HumanJapanese.Core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class DownloadContentActivity extends BackButtonDampenedActivity implements View.OnClickListener {

	private DownloadManager downloadManager;
	private PowerManager.WakeLock wakeLock;
	
	private TextView txtStatus;
	private TextView txtDownloadNowDescription;
	private TextView txtDownloadSizeDescription;
	private Button btnDownloadYes;
	private Button btnDownloadNo;
	private Button btnDownloadAlreadyDidThis;
	private Button btnCancelDownload;
	
	/**
	 * Number of extra download passes already started after a failed verification; capped at 2 in
	 * fileDownloadVerificationComplete.
	 */
	private int retries = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_content);
        
        // The launcher must have placed a DownloadManager in slot 0 of the shared arguments before
        // starting this screen, or the cast or later calls fail.
        downloadManager = (DownloadManager)HumanJapaneseActivity.humanJapaneseApplication.getInterActivityArguments()[0];
        // RESULT_OK is the default for every exit; only a fully verified download replaces it with
        // RESULT_CANCELED.
        this.setResult(Activity.RESULT_OK);
        
        txtStatus = (TextView)findViewById(R.id.txtStatus);
        txtDownloadNowDescription = (TextView)findViewById(R.id.txtDownloadNowDescription);
        txtDownloadSizeDescription = (TextView)findViewById(R.id.txtDownloadSizeDescription);
        btnDownloadYes = (Button)findViewById(R.id.btnDownloadYes);
        btnDownloadNo = (Button)findViewById(R.id.btnDownloadNo);
        btnDownloadAlreadyDidThis = (Button)findViewById(R.id.btnDownloadAlreadyDidThis);
        btnCancelDownload = (Button)findViewById(R.id.btnCancelDownload);
        
        if (HumanJapaneseActivity.humanJapaneseApplication.isLiteEdition()) {
        	txtDownloadSizeDescription.setText(R.string.download_size_description_lite);
        } else {
        	txtDownloadSizeDescription.setText(R.string.download_size_description_full);
        }
        
        btnDownloadYes.setOnClickListener(this);
        btnDownloadNo.setOnClickListener(this);
        btnCancelDownload.setOnClickListener(this);
        btnDownloadAlreadyDidThis.setOnClickListener(this);
        
        boolean alreadyDownloaded = HumanJapaneseActivity.humanJapaneseApplication.getHasSuccessfullyDownloadedContent();
        // The "already did this" button only appears when an earlier download was recorded as
        // successful.
        if (!alreadyDownloaded) {
        	btnDownloadAlreadyDidThis.setVisibility(View.GONE);
        }
        
        PowerManager powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        // The screen is kept on but dimmed so the device does not sleep mid-download; the lock is
        // released in onPause and onDestroy and re-acquired in onResume.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Human Japanese Download");
        wakeLock.acquire();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			// Any exception from cancel is ignored so the wake lock below is still released.
			downloadManager.cancel();
		} catch (Exception e) {}
		
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		try {
			downloadManager.cancel();
		} catch (Exception e) {}
		
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		
		// Leaving the screen for any reason ends it, so the download cannot continue unseen in a
		// paused screen.
		this.finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (wakeLock != null) {
			// onResume also runs right after onCreate, which already acquired the lock; WakeLock
			// is reference counted by default, so acquiring twice would need two releases.
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		}
	}
	
	public void onClick(View v) {
		if (v.equals(this.btnDownloadYes)) { btnDownloadYes_OnClick();} 
		else if (v.equals(btnDownloadNo)) {	btnDownloadNo_OnClick(); } 
		else if (v.equals(btnDownloadAlreadyDidThis)) {	btnAlreadyDidThis_OnClick();} 
		else if (v.equals(this.btnCancelDownload)) { btnCancelDownload_OnClick();	}
	}
	
	/**
	 * Both Cancel and No just finish with RESULT_OK; the running download is stopped by the cancel
	 * call in onPause, which finish triggers.
	 */
	private void btnCancelDownload_OnClick() { 
		this.setResult(Activity.RESULT_OK);
		this.finish(); 
	}

	private void btnDownloadYes_OnClick() {
		boolean isMobileNetwork = false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Devices without a given radio report no NetworkInfo for it.
		if (mobile != null && mobile.isConnectedOrConnecting() && (wifi == null || !wifi.isConnected())) {
			isMobileNetwork = true;
		}
		
		if (!isMobileNetwork) {
			this.StartDownload();
		} else {
			this.ConfirmDownload();
		}
	}
	
	/**
	 * Yes starts the download through AlertResultHandler; No or a back-press only dismisses the
	 * dialog, leaving the choice buttons in place.
	 */
	private void ConfirmDownload() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("Download Content Over Mobile Network?");
		builder.setCancelable(true);
		
		AlertResultHandler arh = new AlertResultHandler(this);
		builder.setPositiveButton("Yes, download", arh);
		builder.setNegativeButton("No, wait until later", arh);
		builder.setOnCancelListener(arh);
		
		builder.setMessage("You are currently connected to a mobile network. " +
				"Depending on your data plan, your carrier might charge you for the transfer. " +
				"If you're not sure you have an unlimited data plan, we strongly recommend waiting until you have a Wi-Fi connection. " +
				"Are you sure you want to download now?");
		
		AlertDialog alert = builder.create();
		Window alertWindow = alert.getWindow();
        // FLAG_FULLSCREEN on the dialog window keeps the status bar hidden while the dialog is up.
        alertWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		alert.show();
	}
	
	/**
	 * Also reused for each retry pass, so it must reset the controls and status text as well as
	 * start the manager.
	 */
	private void StartDownload() {
		btnDownloadNo.setVisibility(View.GONE);
        btnDownloadYes.setVisibility(View.GONE);
        btnDownloadAlreadyDidThis.setVisibility(View.GONE);
        txtDownloadNowDescription.setVisibility(View.GONE);
        txtDownloadSizeDescription.setVisibility(View.GONE);
        btnCancelDownload.setVisibility(View.VISIBLE);
        
        txtStatus.setText("Starting download...");
        // Only the three-argument run is used for progress; the plain run is empty and exists to
        // satisfy Runnable.
        DownloadProgressRunnable progress = new DownloadProgressRunnable() { 
        	public void run() { }
        	public void run(int total, int succeeded, int failed) { fileDownloadProgress(total, succeeded, failed); }
        };
        Runnable completed = new Runnable() { public void run() { fileDownloadComplete(); } };
        downloadManager.downloadMissingFiles(progress, completed);
	}
	
	private void btnDownloadNo_OnClick() { 
		this.setResult(Activity.RESULT_OK);
		this.finish(); 
	}
	
	/**
	 * Purely informational; the OK button has a null listener, so it only closes the dialog.
	 */
	private void btnAlreadyDidThis_OnClick() {		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("Already Downloaded Files?");
		builder.setCancelable(true);
		builder.setPositiveButton("OK", null);
		
		builder.setMessage("We show that you have successfully downloaded all files in the past. " +
				"The reason you are being prompted to do so again might be that the files were deleted " +
				"from the SD card by you or another application. Rest assured, only files that are " +
				"actually missing will be downloaded, so if only a few were deleted, your download " +
				"should be quick.\n\n" +
				"We have also seen very rare behavior in which the Android OS reports files to be missing " +
				"when they are actually present. If you think this is the case, simply close the " +
				"application and re-launch, and if the files are really there, things should work fine. " +
				"If you have seen this behavior, please contact support@helpdesk.example, as we would " +
				"like to know how and when this is occurring 'in the wild.' We apologize for any " +
				"inconvenience, and thank you for your understanding.");
		
		AlertDialog alert = builder.create();
		Window alertWindow = alert.getWindow();
        alertWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		alert.show();
	}
	
	private void fileDownloadProgress(int total, int succeeded, int failed) {
		// With total 200 and succeeded 50 this gives 25%, and succeeded % 20 gives 10 dots. The
		// dots cycle from 0 to 19 so the text visibly changes with each file.
		final int denominator = (total == 0) ? 5000 : total;
		int percentComplete = (succeeded * 100) / denominator;
		
		int numDots = (succeeded % 20);
		String dots = "";
		for (int j = 0; j < numDots; j++) { dots = dots + "."; }
		
		String message = "Downloading. " + percentComplete + "% complete." + dots;
		txtStatus.setText(message);
	}
	
	private void fileDownloadComplete() {
		// Cancel is hidden because the download is over; each outcome below only changes the
		// status text.
		btnCancelDownload.setVisibility(View.GONE);
		
		String message = "";
		
		// The flags are checked in this order, and the first one set wins. The redirect and server
		// flags are set together with an exception, so they must come before the generic exception
		// branch or their specific messages would never show.
		if (downloadManager.getDidNotFindRedirectUrlForResolution()) {
			String dimensions = downloadManager.getDeviceDimensionsString();
			
			message = "Unable to find resources for your device's resolution. " +
				"The Human Japanese team would like to remedy this situation. " +
				"Please contact us at support@helpdesk.example to let us know, " +
				"and include your device's dimensions: " + dimensions + ".";
			txtStatus.setText(message);
		} else if (downloadManager.getCouldNotAccessServer()) {
			message = "Unable to establish connectivity to the Human Japanese servers. " +
				"This could be because you are not connected to a network, " +
				"or because of network problems between you and our servers. " +
				"Please check your connectivity, and try again later.";
			txtStatus.setText(message);
		} else if (downloadManager.getCouldNotCreateTempFile()) {
			message = "Could not create a temp file locally while downloading resources. " +
				"This can occur if you your SD card is currently mounted as USB storage, " +
				"during which time apps cannot access it. ";
			txtStatus.setText(message);
		} else if (downloadManager.getCouldNotDownloadAndSaveFiles()){
			message = "Unable to download and save files to the SD card. " +
				"You may have lost network connectivity, or your SD card may be mounted " +
				"as USB storage, during which time apps cannot access it. " +
				"Please unmount your card and try again.";
			txtStatus.setText(message);
		
		} else if (downloadManager.getDownloadRedirectUrlContainedMessage()){
			message = downloadManager.getDownloadRedirectUrlMessage();
			txtStatus.setText(message);
			
		// Some other unexpected error.
		} else if (downloadManager.getException() != null){
			message = "Could not complete the download. " +
				"Please be sure your phone is not currently mounted as USB storage, " +
				"and that you have a working internet connection. Error message: " +
				downloadManager.getException().getMessage();
			txtStatus.setText(message);
		
		// Download success. Now to double-check our work.
		} else {
	        // No failure flag and no exception: the downloaded set is recounted before success is
	        // recorded.
	        txtStatus.setText("Complete. Verifying files...");
			doubleCheckFiles();
		}
	}
	
	// Double-check to make sure they all came through.
	private void doubleCheckFiles() {
		// findMissingFiles recounts on disk; the callback then reads the count through
		// getTotalFilesToDownload.
		Runnable completed = new Runnable() { public void run() { fileDownloadVerificationComplete(); } };
		downloadManager.findMissingFiles(completed);
	}
	
	private void fileDownloadVerificationComplete() {
		Exception e = downloadManager.getException();
		// A verification error stops here without retrying.
		if (e != null) {
			txtStatus.setText("Unexpected error confirming files: " + 
				e.getMessage() + "\n\nPlease contact support@helpdesk.example for assistance.");
			return;
		} 
		
		int totalMissingFiles = downloadManager.getTotalFilesToDownload();
		if (totalMissingFiles == 0) {
			// Success is saved in the application, and RESULT_CANCELED is the only result code
			// that marks a verified download.
			HumanJapaneseActivity.humanJapaneseApplication.setHasSuccessfullyDownloadedContent(true);
			txtStatus.setText("Complete!");
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
		} else if (this.retries < 2) {
			this.retries++;
			this.StartDownload();
		} else {
			txtStatus.setText("Could not verify receipt of content. Please contact support@helpdesk.example. We sincerely apologize for the inconvenience.");
		}
	}
	
	
	/**
	 * Receives both the dialog's buttons and its cancel event; only the positive button starts the
	 * download.
	 */
	private class AlertResultHandler implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
		public DownloadContentActivity activity;
		
		public AlertResultHandler(DownloadContentActivity activity) {
			this.activity = activity;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			
			if (which == DialogInterface.BUTTON_POSITIVE) {
				this.activity.StartDownload();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}
		
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
		}
	}
}
