/*
 * Background task that downloads a list of relative file paths under an external-storage root.
 * doInBackground first fetches a redirect document whose body is either the URL prefix for the
 * files or, when it starts with "message:", a message to show instead. If that fetch fails, a
 * fetch of a connectivity URL decides which failure flag to set. Each file is streamed into one
 * shared temp file and renamed into place, and progress is published after every file.
 * onPostExecute runs the completion callback, after which callers read the outcome through the
 * getters.
 */
package com.weldanix.HumanJapanese.Core;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Scanner;

public class DownloadFilesAsync extends UserTask<Context, Integer, Void> {

	/**
	 * Used as the Scanner delimiter, it matches only at end of input, so one next() call returns
	 * the whole body.
	 */
	private static final String END_OF_INPUT = "\\Z";
	private static final String DOWNLOAD_MESSAGE_PREFIX = "message:";
	
	public Exception getException() { return this.exception; }
	public boolean getDidNotFindRedirectUrlForResolution() { return this.didNotFindRedirectUrlForResolution; }
	public boolean getDownloadRedirectUrlContainedMessage() { return this.downloadRedirectUrlContainedMessage; }
	public String getDownloadRedirectUrlMessage() { return this.downloadRedirectUrlMessage; }
	public boolean getCouldNotDownloadAndSaveFiles() { return this.couldNotDownloadAndSaveFiles; }
	public boolean getCouldNotAccessServer() { return this.couldNotAccessServer; }
	public int getNumberOfDownloadedFiles() { return this.succeededFiles; }
	public boolean getCouldNotCreateTempFile() { return this.couldNotCreateTempFile; }
	
	private List<String> filesToDownload;
	private String downloadRedirectUrl;
	private String downloadUrlPrefix;
	private String connectivityUrl;
	private String externalStorageApplicationRootDirectory;
	private DownloadProgressRunnable progressRunnable;
	private Runnable completedRunnable;
	/**
	 * The prescribed and already-present counts are used only for progress, so it reflects the
	 * whole content set rather than just this batch.
	 */
	private int totalFilesPrescribed;
	private int totalFilesAlreadyPresent;
	private int totalFiles;
	private int succeededFiles;
	private int failedFiles;
	private Exception exception;
	private boolean didNotFindRedirectUrlForResolution;
	private boolean downloadRedirectUrlContainedMessage;
	private String downloadRedirectUrlMessage;
	private boolean couldNotDownloadAndSaveFiles;
	private boolean couldNotAccessServer;
	private boolean couldNotCreateTempFile;
		
	public DownloadFilesAsync(List<String> filesToDownload, String downloadRedirectUrl, String connectivityUrl, 
			int totalFilesPrescribed, int totalFilesAlreadyPresent, String externalStorageApplicationRootDirectory, 
			DownloadProgressRunnable progress, Runnable completedRunnable) {
		this.filesToDownload = filesToDownload;
		this.downloadRedirectUrl = downloadRedirectUrl;
		this.connectivityUrl = connectivityUrl;
		this.externalStorageApplicationRootDirectory = externalStorageApplicationRootDirectory;
		this.progressRunnable = progress;
		this.completedRunnable = completedRunnable;
		this.totalFilesPrescribed = totalFilesPrescribed;
		this.totalFilesAlreadyPresent = totalFilesAlreadyPresent;
		totalFiles = filesToDownload.size();
		succeededFiles = 0; 
		failedFiles = 0; 
		exception = null;
		didNotFindRedirectUrlForResolution = false;
		downloadRedirectUrlContainedMessage = false;
		downloadRedirectUrlMessage = null;
		couldNotDownloadAndSaveFiles = false;
		couldNotAccessServer = false;
		couldNotCreateTempFile = false;
	}
	
	@Override  
	public Void doInBackground(Context... context) {
		// Attempt to download the URL, and see what we get.
		try {
			downloadUrlPrefix = downloadString(new URL(this.downloadRedirectUrl));
			
			// If the "URL" contains a message to be displayed instead, then just catch that message and return it.
			if (downloadUrlPrefix.startsWith(DOWNLOAD_MESSAGE_PREFIX)) { 
				downloadRedirectUrlContainedMessage = true;
				String message = "";
				// A body of just "message:" yields an empty message; "message:Server busy" yields
				// "Server busy".
				if (downloadUrlPrefix.length() > DOWNLOAD_MESSAGE_PREFIX.length()) {
					message = downloadUrlPrefix.substring(DOWNLOAD_MESSAGE_PREFIX.length());
				}
				downloadRedirectUrlMessage = message;
				return null; 
			}
			
			// Make sure the prefix ends in "/".
			if (!downloadUrlPrefix.endsWith("/")) { downloadUrlPrefix = downloadUrlPrefix + "/"; }	
			
		} catch (Exception e) {
			// downloadString records its own failures, so if the probe below also fails, exception
			// ends up holding the probe's error.
			exception = e;
			
			// If the connectivity test URL is reachable, the network works and only the redirect lookup failed.
			boolean connectivityOK=false;
			try {
				String connectivityTestUrlContents = this.downloadString(new URL(connectivityUrl));
				// An empty body counts as unreachable.
				if (connectivityTestUrlContents.length() > 0) { connectivityOK = true; }
			} catch (Exception ex) { }
			
			if (connectivityOK) {
				didNotFindRedirectUrlForResolution = true;
			} else {
				couldNotAccessServer = true;
			}
			return null;
		}
		
		try {
			// Download the files.
			for (int j = 0; j < filesToDownload.size(); j++) {
				// Cancellation is checked before each file; the counters keep whatever was
				// reached.
				if (isCancelled()) { break; }
				String path = filesToDownload.get(j);
				String destinationPath = this.externalStorageApplicationRootDirectory + "/" + path;
				URL url = new URL(this.downloadUrlPrefix + path);
				 
				boolean success = downloadFileWithRetrySupport(destinationPath, url);
				// A cancelled downloadFile returns false and so counts as failed.
				if (success) { succeededFiles++; } else { failedFiles++; }
					
				// Example: 300 prescribed, 100 already present, 20 succeeded here gives (300, 120,
				// failed).
				this.publishProgress(this.totalFilesPrescribed, this.totalFilesAlreadyPresent + this.succeededFiles, this.failedFiles);
			}
		} catch (Exception e) {
			// Reached when a file still fails after all its retries or a URL cannot be built; the
			// remaining files are skipped.
			couldNotDownloadAndSaveFiles = true;
			exception = e;
		}	
		return null;
	}
	
	@Override
	public void onPostExecute(Void result) {
		// Runs the completion callback on every exit path of doInBackground, including the early
		// returns.
		completedRunnable.run();
	}

	/**
	 * Indexes 0 to 2 follow the publishProgress argument order: total, done, failed.
	 */
	@Override
	public void onProgressUpdate(Integer... progress) {
		// Send progress back to the UI before moving the next file.
		progressRunnable.run(progress[0], progress[1], progress[2]);
	}
	
	/**
	 * currentTry is checked before it is incremented, so a file gets six attempts in all before
	 * the last exception propagates.
	 */
	private boolean downloadFileWithRetrySupport(String targetPath, URL downloadUrl) throws Exception {
		int maxNumberOfTries = 5;
		
		int currentTry = 0;
		while (true) {
			try {
				return this.downloadFile(targetPath, downloadUrl);
			} catch (Exception e) {
				if (currentTry >= maxNumberOfTries) {
					throw e;
				}
				currentTry += 1;
			}
		}
	}
	
	// Downloads "downloadUrl" into a temp file and then moves it to "targetPath".
	// Returns false if the task was cancelled while downloading.
	private boolean downloadFile(String targetPath, URL downloadUrl) throws Exception {
		File targetFile = new File(targetPath);
		// Every file reuses this one temp path; opening the FileOutputStream truncates whatever
		// the previous file left there.
		final File tempFile = new File(this.externalStorageApplicationRootDirectory + "/temp"); 
		
		// Try to create a temp file to download into.
		try {
			createParentDirectoryIfNotExists(tempFile);
			if (!tempFile.exists()) { tempFile.createNewFile(); }
		} catch (Exception e) {
			// The flag is set only for this creation step; failures after it propagate without it.
			couldNotCreateTempFile = true;
			throw e;
		}
		
		InputStream is = null;
		FileOutputStream output = null;
		try {			
			is = downloadUrl.openStream();
		    BufferedInputStream input = new BufferedInputStream(is, 4096);
		    output = new FileOutputStream(tempFile);
		    
		    byte data[] = new byte[4096];
		    int count;
		    while (true) {
		    	// Cancellation is checked before each read of up to 4096 bytes and returns without
		    	// renaming, so the target is not replaced.
		    	if (isCancelled()) { return false; }
		    	
		    	count = input.read(data, 0, data.length);
		    	if (count > 0) {
		    		output.write(data, 0, count);
		    	}
		    	
		    	// read returns -1 at end of stream, which ends the loop.
		    	if (count <= 0) { break; }
		    }
		    
		    // Nested paths need their target directories created before the rename.
		    createParentDirectoryIfNotExists(targetFile);
		    // Closed before renaming so all bytes are written; the second close in finally ignores
		    // any error.
		    output.close();
		    tempFile.renameTo(targetFile);
		    
		} catch (Exception e) {
			try {
				// Removes the partial temp file and any target file, then rethrows so the retry
				// wrapper can try again.
				tempFile.delete();
				targetFile.delete();
			} catch (Exception ignored) { }
			
			throw e;
		
		} finally {
			if (output != null) { try {output.close();} catch (Exception ignoredException) { } }
			if (is != null) { try {is.close();} catch (Exception ignoredException) { } }
		}
		return true;
	}
	
	private void createParentDirectoryIfNotExists(File file) {
		File parent = file.getParentFile();
		if (!parent.exists()) {
			// mkdirs creates every missing ancestor, not only the direct parent.
			parent.mkdirs();
		}
	}
		
	private String downloadString(URL url) throws Exception {
		String downloadedString = null;
		URLConnection conn = url.openConnection(); 
		// An empty body makes next throw NoSuchElementException, which is recorded and rethrown
		// like any other failure.
		try (Scanner scanner = new Scanner(conn.getInputStream())) {
			scanner.useDelimiter(END_OF_INPUT);    				
			downloadedString = scanner.next();
		} catch (Exception e) { 
			exception = e;
			throw e;
		}
		return downloadedString;
	}
}
