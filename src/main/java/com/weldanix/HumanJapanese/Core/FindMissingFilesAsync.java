/*
 * Reads the edition's bundled content listing line by line in the background. For each directory
 * block it compares the listed file names with the names found in that directory on external
 * storage, creating the directory if it is absent. Missing files are collected as paths, and
 * counters record how many files were listed and how many were already present. The matching is
 * plain text search, so each directory tag and each file tag must sit on a single line.
 * onPostExecute runs the completion Runnable, after which the getters hold the results.
 */
package com.weldanix.HumanJapanese.Core;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The FindMissingFilesAsync returns a List<String> being the list of files that should be downloaded to the local client.
 * 
 * An integer result greater than zero indicates the number of files that need to be downloaded. A value of zero indicates there is no work to be done.
 * An Exception other than null indicates an unexpected error with accessing the local media storage.
 */

public class FindMissingFilesAsync extends UserTask<Context, Void, Integer>
{
	/**
	 * Directory and file tags both carry their name in an attribute called "name".
	 */
	private static String DIRECTORY_NAME_ATTRIBUTE = "name";
	private static String FILE_NAME_ATTRIBUTE = "name";

	private static String DIRECTORY_NODE_STARTS_WITH = "<directory";
	private static String DIRECTORY_NODE_ENDS_WITH = "</directory>";
	private static String FILE_NODE_STARTS_WITH = "<file";

	private String externalStorageApplicationRootDirectory;
	private boolean isLiteEdition;
	private Exception exception;
	private List<String> filesToDownload;
	private Context context;
	private Runnable completedRunnable;

	private int totalFilesPrescribed;
	private int totalFilesAlreadyPresent;

	public int getTotalFilesPrescribed()
	{
		return totalFilesPrescribed;
	}

	public int getTotalFilesAlreadyPresent()
	{
		return totalFilesAlreadyPresent;
	}

	public List<String> getFilesToDownload()
	{
		return filesToDownload;
	}

	public Exception getException()
	{
		return exception;
	}

	public FindMissingFilesAsync(String externalStorageApplicationRootDirectory,
			boolean isLiteEdition, Runnable completedRunnable)
	{
		this.isLiteEdition = isLiteEdition;
		this.externalStorageApplicationRootDirectory = externalStorageApplicationRootDirectory;
		this.completedRunnable = completedRunnable;

		exception = null;

		totalFilesPrescribed = 0;
		totalFilesAlreadyPresent = 0;
	}

	@Override
	public Integer doInBackground(Context... context)
	{
		try
		{
			// The context comes from the first argument passed to execute.
			this.context = context[0];
			filesToDownload = new ArrayList<String>();
			findMissingFiles();
		}
		catch (Exception e)
		{
			exception = e;
		}

		// When an exception was stored, this still counts whatever entries were collected before
		// the failure.
		return filesToDownload.size();
	}

	@Override
	public void onPostExecute(Integer result)
	{
		completedRunnable.run();
	}

	private void findMissingFiles() throws Exception
	{
		InputStream is = null;

		try
		{
			if (isLiteEdition)
				is = context.getResources().openRawResource(R.raw.content_lite);
			else
				is = context.getResources().openRawResource(R.raw.content_full);

			InputStreamReader isr = new InputStreamReader(is, Charset.forName("UTF-8"));
			BufferedReader br = new BufferedReader(isr);

			String line;

			while ((line = br.readLine()) != null)
			{
				if (line.contains(DIRECTORY_NODE_STARTS_WITH))
				{
					String name = getAttributeText(line, DIRECTORY_NAME_ATTRIBUTE);
					// processDirectoryText reads from the same reader up to the closing tag, so
					// this loop resumes after the whole directory block.
					processDirectoryText(br, name);
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			try
			{
				if (is != null)
					is.close();
			}
			catch (Exception e)
			{
				// ignore
			}
		}
	}

	private void processDirectoryText(BufferedReader reader, String directoryPart)
			throws Exception
	{
		HashMap<String, Integer> existingFiles = getExistingFiles(directoryPart);
		String line;

		File directory = new File(externalStorageApplicationRootDirectory + "/" + directoryPart);

		if (!directory.exists())
		{
			boolean success = directory.mkdirs();

			if (!success)
				throw new Exception("Could not create directory on SD card: "
						+ externalStorageApplicationRootDirectory + "/" + directoryPart);
		}

		while (true)
		{
			// Each directory block must be closed by a line containing the end tag before the
			// stream ends.
			line = reader.readLine();

			// A line holding both a file tag and the closing tag still has its file counted before
			// the loop ends.
			if (line.contains(FILE_NODE_STARTS_WITH))
			{
				totalFilesPrescribed++;
				String filename = getAttributeText(line, FILE_NAME_ATTRIBUTE);

				// Presence is judged by file name only; size and content are not checked.
				if (!existingFiles.containsKey(filename))
				{
					// No separator is added here: directory "lessons/" and file "a.png" give
					// "lessons/a.png".
					String path = directoryPart + filename;
					filesToDownload.add(path);
				}
				else
				{
					totalFilesAlreadyPresent++;
				}
			}

			if (line.contains(DIRECTORY_NODE_ENDS_WITH))
				break;
		}
	}

	private String getAttributeText(String line, String attributeName)
	{
		String s;
		int index = line.indexOf(attributeName + "=");

		if (index < 0)
		{
			s = "";
		}
		else
		{
			int attributeValueIndex = index + attributeName.length() + 2;
			int endAttributeIndex = line.indexOf("\"", attributeValueIndex);

			if (endAttributeIndex < 0)
				s = "";
			else
				s = line.substring(attributeValueIndex, endAttributeIndex);
		}

		return s;
	}

	private HashMap<String, Integer> getExistingFiles(String relativePath)
	{
		HashMap<String, Integer> filesMap = new HashMap<String, Integer>();
		File directory = new File(externalStorageApplicationRootDirectory + "/" + relativePath);

		// list() returns null when the directory cannot be read
		String[] files = directory.list();

		if (files != null)
		{
			// The map serves as a set of names with null values; an unreadable directory leaves it
			// empty, so every listed file there counts as missing.
			for (int j = 0; j < files.length; j++)
				filesMap.put(files[j], (Integer) null);
		}

		return filesMap;
	}
}
