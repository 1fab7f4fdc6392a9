/*
 * Coordinates two background tasks: a check that compares the bundled content listing with
 * external storage, then a download of whatever that check found missing. Each public call takes a
 * completion Runnable, and an inner Runnable first copies the task's results (file list,
 * exception, error flags, counts) into this object's fields. Callers should read the getters only
 * from that callback. isChecking and isDownloading keep the two operations mutually exclusive.
 * downloadMissingFiles reuses the list and counts from the last check, so a check must finish
 * first.
 */
package com.weldanix.HumanJapanese.Core;

import android.app.Activity;
import android.view.Display;

import java.util.List;

public class DownloadManager
{
	private static final String CONTENT_FORMAT_VERSION = "1";
	private static final String FULL_EDITION_STRING = "full";
	private static final String LITE_EDITION_STRING = "lite";
	private static final String PLATFORM = "android";
	private static final String DOWNLOAD_URL_PREFIX = "https://download.lessoncontent.example/";
	private static final String CONNECTIVITY_CHECK_FILENAME = "connectivity.txt";
	
	private FindMissingFilesAsync findMissingFilesAsync;
	private DownloadFilesAsync downloadFilesAsync;
	private Activity activity;
	private boolean isChecking;
	private boolean isDownloading;
	/**
	 * Shared by both operations; whichever one completed last leaves its exception here.
	 */
	private Exception exception;
	private boolean didNotFindRedirectUrlForResolution;
	private boolean downloadRedirectUrlContainedMessage;
	private String downloadRedirectUrlMessage;
	private boolean couldNotDownloadAndSaveFiles;
	private boolean couldNotAccessServer;
	private boolean couldNotCreateTempFile;

	private int deviceWidth;
	private int deviceHeight;
	private String deviceDimensionsString;

	private List<String> filesToDownload;

	private int numberOfDownloadedFiles;

	public DownloadManager(Activity activity)
	{
		this.activity = activity;
		isChecking = false;
		isDownloading = false;
		didNotFindRedirectUrlForResolution = false;
		downloadRedirectUrlContainedMessage = false;
		downloadRedirectUrlMessage = null;
		couldNotDownloadAndSaveFiles = false;
		couldNotAccessServer = false;
		numberOfDownloadedFiles = 0;
	}

	public boolean isBusy()
	{
		return isChecking || isDownloading;
	}

	public void findMissingFiles(final Runnable completed)
	{
		// A call made while busy returns without starting anything and never runs the caller's
		// completion Runnable.
		if (isChecking || isDownloading)
			return;

		isChecking = true;

		// The task calls this when it finishes, so the busy flag is cleared and results are stored
		// before the caller's callback reads them.
		Runnable innerCompleted = new Runnable()
		{
			public void run()
			{
				isChecking = false;
				filesToDownload = findMissingFilesAsync.getFilesToDownload();
				exception = findMissingFilesAsync.getException();
				completed.run();
			}
		};

		boolean isLiteEdition = HumanJapaneseActivity.humanJapaneseApplication.isLiteEdition();
		String externalStorageDirectory = HumanJapaneseActivity.humanJapaneseApplication
				.getExternalStorageRootDirectoryPath();

		findMissingFilesAsync = new FindMissingFilesAsync(externalStorageDirectory,
				isLiteEdition, innerCompleted);

		findMissingFilesAsync.execute(activity);
	}

	public void downloadMissingFiles(DownloadProgressRunnable progress, final Runnable completed)
	{
		if (isChecking || isDownloading)
			return;

		isDownloading = true;

		// These counts and filesToDownload come from the last completed findMissingFiles, which
		// must have run before this.
		int totalFilesPrescribed = findMissingFilesAsync.getTotalFilesPrescribed();
		int totalFilesAlreadyPresent = findMissingFilesAsync.getTotalFilesAlreadyPresent();

		String externalStorageDirectory = HumanJapaneseActivity.humanJapaneseApplication
				.getExternalStorageRootDirectoryPath();

		Runnable innerCompleted = new Runnable()
		{
			public void run()
			{
				isDownloading = false;
				exception = downloadFilesAsync.getException();
				didNotFindRedirectUrlForResolution = downloadFilesAsync
						.getDidNotFindRedirectUrlForResolution();
				downloadRedirectUrlContainedMessage = downloadFilesAsync
						.getDownloadRedirectUrlContainedMessage();
				downloadRedirectUrlMessage = downloadFilesAsync.getDownloadRedirectUrlMessage();
				couldNotDownloadAndSaveFiles = downloadFilesAsync
						.getCouldNotDownloadAndSaveFiles();
				couldNotAccessServer = downloadFilesAsync.getCouldNotAccessServer();
				numberOfDownloadedFiles = downloadFilesAsync.getNumberOfDownloadedFiles();
				couldNotCreateTempFile = downloadFilesAsync.getCouldNotCreateTempFile();
				completed.run();
			}
		};

		// Built fresh on each download, so the URL reflects the display size at that moment.
		String downloadUrl = getDownloadRedirectUrl();
		String connectivityUrl = getConnectivityCheckUrl();

		downloadFilesAsync = new DownloadFilesAsync(filesToDownload, downloadUrl, connectivityUrl,
				totalFilesPrescribed, totalFilesAlreadyPresent, externalStorageDirectory,
				progress, innerCompleted);

		downloadFilesAsync.execute(activity);
	}

	public void cancel()
	{
		// Only the running operation is cancelled; when neither flag is set nothing happens.
		if (isChecking && findMissingFilesAsync != null)
		{
			findMissingFilesAsync.cancel(true);
		}
		else if (isDownloading && downloadFilesAsync != null)
		{
			downloadFilesAsync.cancel(true);
		}
	}

	public int getTotalFilesToDownload()
	{
		// filesToDownload stays null until a check has completed.
		return filesToDownload.size();
	}

	public int getNumberOfFilesDownloaded()
	{
		return numberOfDownloadedFiles;
	}

	public Exception getException()
	{
		return exception;
	}

	public boolean getDidNotFindRedirectUrlForResolution()
	{
		return didNotFindRedirectUrlForResolution;
	}

	public boolean getDownloadRedirectUrlContainedMessage()
	{
		return downloadRedirectUrlContainedMessage;
	}

	public String getDownloadRedirectUrlMessage()
	{
		return downloadRedirectUrlMessage;
	}

	public boolean getCouldNotDownloadAndSaveFiles()
	{
		return couldNotDownloadAndSaveFiles;
	}

	public boolean getCouldNotAccessServer()
	{
		return couldNotAccessServer;
	}

	public boolean getCouldNotCreateTempFile()
	{
		return couldNotCreateTempFile;
	}

	public String getDeviceDimensionsString()
	{
		return deviceDimensionsString;
	}

	/**
	 * Example: a 480 by 800 display in the lite edition gives the prefix followed by
	 * "480x800-android-lite-1.txt". As a side effect this also refreshes deviceDimensionsString.
	 */
	public String getDownloadRedirectUrl()
	{
		determineDeviceDimensions();

		String edition;

		if (HumanJapaneseActivity.humanJapaneseApplication.isLiteEdition())
			edition = LITE_EDITION_STRING;
		else
			edition = FULL_EDITION_STRING;

		String url = DOWNLOAD_URL_PREFIX + deviceWidth + "x" + deviceHeight + "-" + PLATFORM
				+ "-" + edition + "-" + CONTENT_FORMAT_VERSION + ".txt";

		return url;
	}

	private String getConnectivityCheckUrl()
	{
		return DOWNLOAD_URL_PREFIX + CONNECTIVITY_CHECK_FILENAME;
	}

	private void determineDeviceDimensions()
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		deviceWidth = display.getWidth();
		deviceHeight = display.getHeight();
		// Spaced form for display, such as "480 x 800", unlike the "480x800" used in the URL.
		deviceDimensionsString = deviceWidth + " x " + deviceHeight;
	}
}
