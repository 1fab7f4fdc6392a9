/*
 * Brings the app's data on external storage up to the installed package's version code, one step
 * at a time. The data version is read from the application object; when it is 0, it is inferred
 * from which storage directories exist and then saved. performUpgrade loops, dispatching on that
 * version to a step that either moves files from the old root into the new one or deletes old
 * stylesheets. Each step records the next version, so the loop advances. clientNeedsDataUpgrade
 * compares the same two readings to tell callers whether performUpgrade has any work to do.
 */
package com.weldanix.HumanJapanese.Core;

import android.content.Context;

import java.io.File;

public class UpgradeHelper {
	private Context context;
	private HumanJapaneseApplication app;
	
	public UpgradeHelper(Context context) {
		this.app = HumanJapaneseActivity.humanJapaneseApplication;
		this.context = context;
	}
	
	/**
	 * A failed package lookup yields 0 here, so this returns false and no upgrade is attempted.
	 */
	public boolean clientNeedsDataUpgrade() {
		int currentDataVersion = getCurrentDataVersion();
		int currentPackageVersion = getCurrentPackageVersion();
		return currentDataVersion < currentPackageVersion;
	}
	
	public void performUpgrade() {
		int currentDataVersion = getCurrentDataVersion();
		int currentPackageVersion = getCurrentPackageVersion();
		
		// Each upgrade step stores the new data version, which is read again after every step
		for (; currentDataVersion < currentPackageVersion; currentDataVersion = getCurrentDataVersion()) { 
			// For example, data version 1 with package version 5 runs the V1 step (sets 2), then
			// the V2 step (sets 3), then the default branch (sets 5), and the loop ends.
			switch (currentDataVersion) {
			case 1:
				upgradeFromV1();
				break;
			case 2:
				upgradeFromV2();
				break;
			default:
				// No step is needed from this version, so the data is taken as current.
				app.setCurrentDataVersion(currentPackageVersion);
				break;
			}
		}
	}
	
	/**
	 * A stored 0 means unknown. V1 is tested before V2 because a V1 layout can also have an
	 * existing new root. With neither layout present, as on a fresh install, the data counts as
	 * current. The inferred value is saved, so later calls skip the file checks.
	 */
	private int getCurrentDataVersion() {
		int versionToReturn = app.getCurrentDataVersion();
		if (versionToReturn == 0) {
			if (isV1()) {
				versionToReturn = 1;
			} else if (isV2()) {
				versionToReturn = 2;
			} else {
				versionToReturn = getCurrentPackageVersion();
			}
			app.setCurrentDataVersion(versionToReturn);
		}
		return versionToReturn;
	}

	private int getCurrentPackageVersion() {
		int versionCode = 0;
		try {
		    String packageName = context.getPackageName();
		    versionCode = context.getPackageManager().
		        getPackageInfo(packageName, 0).versionCode;
		} catch (Exception ex) {}
		// Stays 0 if the lookup throws.
		return versionCode;
	}

	private boolean isV1() {
		String newRootDirectoryPath = app.getExternalStorageRootDirectoryPath();
		String oldRootDirectoryPath = app.getV200ExternalStorageRootDirectoryPath();
		File newRoot = new File(newRootDirectoryPath);
		File oldRoot = new File(oldRootDirectoryPath);
		
		boolean oldRootContainsFiles = oldRoot.exists() && oldRoot.isDirectory() && oldRoot.list().length > 0;
		
		// A missing root or one holding only empty subdirectories counts as empty, while a plain
		// file at that path does not.
		boolean newRootIsEmpty;
		if (!newRoot.exists()) {
			newRootIsEmpty = true;
		} else if (newRoot.isDirectory()) {
			boolean newRootContainsFiles = directoryContainsAtLeastOneFileRecursive(newRoot);
			newRootIsEmpty = !newRootContainsFiles;
		}
		else {
			newRootIsEmpty = false;
		}

		return oldRootContainsFiles && newRootIsEmpty;
	}
	
	private boolean isV2() {
		String newRootDirectoryPath = app.getExternalStorageRootDirectoryPath();
		File newRoot = new File(newRootDirectoryPath);
		return newRoot.exists() && newRoot.isDirectory();
	}
	
	/**
	 * Depth-first search that stops at the first regular file found.
	 */
	private boolean directoryContainsAtLeastOneFileRecursive(File directory) {
		File[] subfiles = directory.listFiles();
		for (int i=0; i < subfiles.length; i++) {
			if (subfiles[i].isFile()) {
				return true;
			} else if (subfiles[i].isDirectory()) {
				boolean containsFile = directoryContainsAtLeastOneFileRecursive(subfiles[i]);
				if (containsFile) return true;
			}
		}
		
		return false;
	}
	
	private void upgradeFromV1() {
		HumanJapaneseApplication app = HumanJapaneseActivity.humanJapaneseApplication;
		
		String newRootDirectoryPath = app.getExternalStorageRootDirectoryPath();
		String oldRootDirectoryPath = app.getV200ExternalStorageRootDirectoryPath();
		File newRoot = new File(newRootDirectoryPath);
		File oldRoot = new File(oldRootDirectoryPath);
		
		if (!newRoot.exists()) {
			newRoot.mkdirs();
		}
		
		// listFiles gives null when the old root is missing, and the guard then skips the loop.
		File[] oldFiles = oldRoot.listFiles();
		for (int i=0; oldFiles != null && i < oldFiles.length; i++) {
			File oldFile = oldFiles[i];
			String name = oldFile.getName();
			String newFilePath = newRoot.getPath() + "/" + name;
			File newFile = new File(newFilePath);
			oldFile.renameTo(newFile);
		}
		
		// Storing 2 makes the next loop pass run the V2 step.
		app.setCurrentDataVersion(2);
	}
	
	// Deletes the old quiz stylesheets from the data directory.
	private void upgradeFromV2() {
		String newRootDirectoryPath = app.getExternalStorageRootDirectoryPath();
		String[] filesToDelete = new String[] { "css/quiz-conjugation.css", "css/quiz-match.css", "css/quiz-numbers.css", "css/quiz-vocab.css" };
		for (int i=0; i < filesToDelete.length; i++) {
			// No separator is added, so the root path must end in one for these paths to fall
			// inside it.
			String path = newRootDirectoryPath + filesToDelete[i];
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
		
		// Marks the content as not yet downloaded
		app.setHasSuccessfullyDownloadedContent(false);
		app.setCurrentDataVersion(3);
	}
}
