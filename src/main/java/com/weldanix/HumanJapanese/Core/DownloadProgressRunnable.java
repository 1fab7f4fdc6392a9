/*
 * Progress callback taking counts of files downloaded, files prescribed and files already present.
 */
package com.weldanix.HumanJapanese.Core;

public interface DownloadProgressRunnable extends Runnable
{
	public void run(int totalFilesDownloaded, int totalFilesPrescribed, int totalFilesAlreadyPresent);
}
