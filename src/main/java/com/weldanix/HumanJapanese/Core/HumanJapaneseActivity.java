/*
 * Launch screen that creates the application object and then runs the startup sequence. The user
 * first agrees to the EULA. Next, storage is checked and a data upgrade is offered if one is
 * needed. Finally DownloadManager looks for missing content, and the app opens the main text, the
 * download activity or an error dialog. The dialog handlers send each button choice back into this
 * sequence or close the activity. When a child activity returns, this activity finishes.
 */
package com.weldanix.HumanJapanese.Core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.File;

public class HumanJapaneseActivity extends BackButtonDampenedActivity implements Eula.OnEulaAgreedTo
{
	/**
	 * Static and assigned in onCreate, so other classes may reach it only after this activity has
	 * been created.
	 */
	public static HumanJapaneseApplication humanJapaneseApplication;

	/**
	 * Request codes that onActivityResult uses to tell which child activity returned.
	 */
	private int MAIN_TEXT_ACTIVITY = 1;
	private int DOWNLOAD_CONTENT_ACTIVITY = 2;

	private DownloadManager downloadManager;
	private UpgradeHelper upgradeHelper;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		humanJapaneseApplication = new HumanJapaneseApplication(this);
		downloadManager = humanJapaneseApplication.getDownloadManager();
		upgradeHelper = new UpgradeHelper(this);

		setContentView(R.layout.splash);

		// If the EULA still needs agreement, onEulaAgreedTo continues the same sequence later.
		boolean alreadyAgreedEula = Eula.show(this);

		if (alreadyAgreedEula)
			checkSDCard();
	}

	public void onDestroy()
	{
		super.onDestroy();
	}

	public void onEulaAgreedTo()
	{
		checkSDCard();
	}

	private void checkSDCard()
	{
		try
		{
			String path = humanJapaneseApplication.getExternalStorageRootDirectoryPath();
			File file = new File(path);
			// The result is discarded. Any exception from the path lookup, the upgrade check or
			// starting the content check is caught below and leads to the storage message.
			file.exists();
			checkForDataUpgrade();
		}
		catch (Exception e)
		{
			showUsbStorageMessage();
		}
	}
	
	private void checkForDataUpgrade()
	{
		boolean needsDataUpgrade = upgradeHelper.clientNeedsDataUpgrade();
		
		if (needsDataUpgrade)
			showStartingUpgradeMessage();
		else
			checkDownloadableContent();
	}

	private void showStartingUpgradeMessage()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("About to Upgrade Local Data");
		builder.setCancelable(true);

		UpgradeStartingMessageHandler handler = new UpgradeStartingMessageHandler(this);
		builder.setPositiveButton(R.string.alert_ok, handler);
		builder.setNegativeButton(R.string.alert_cancel, handler);
		builder.setOnCancelListener(handler);
		builder.setMessage(R.string.alert_upgrade_starting);

		AlertDialog dialog = builder.create();
		// Keeps the dialog's window fullscreen like the rest of the app.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}

	private void performUpgrade()
	{
		upgradeHelper.performUpgrade();
		showUpgradeFinishedMessage();
	}

	private void showUpgradeFinishedMessage()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Finished Upgrading Local Data");
		builder.setCancelable(true);

		UpgradeFinishedMessageHandler handler = new UpgradeFinishedMessageHandler(this);
		builder.setPositiveButton(R.string.alert_ok, handler);
		builder.setOnCancelListener(handler);
		builder.setMessage(R.string.alert_upgrade_finished);

		AlertDialog dialog = builder.create();
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}

	private void checkDownloadableContent()
	{
		Runnable completed = new Runnable()
		{
			public void run()
			{
				fileCheckFinished();
			}
		};

		downloadManager.findMissingFiles(completed);
	}

	private void fileCheckFinished()
	{
		Exception e = downloadManager.getException();

		// The exception is tested first, so a failed check never opens either activity.
		if (e != null)
			showUsbStorageMessage();
		else if (downloadManager.getTotalFilesToDownload() == 0)
			launchMainText();
		else
		{
			// The manager reaches the download activity through the application object, not
			// through the Intent.
			humanJapaneseApplication.setInterActivityArguments(new Object[] { downloadManager });

			Intent newIntent = new Intent();

			newIntent.setClassName(humanJapaneseApplication.getHumanJapaneseActivity(),
					"com.weldanix.HumanJapanese.Core.DownloadContentActivity");

			startActivityForResult(newIntent, DOWNLOAD_CONTENT_ACTIVITY);
		}
	}

	private class UpgradeStartingMessageHandler implements DialogInterface.OnClickListener,
			DialogInterface.OnCancelListener
	{
		public HumanJapaneseActivity activity;

		public UpgradeStartingMessageHandler(HumanJapaneseActivity hostActivity)
		{
			activity = hostActivity;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			// BUTTON1 is the positive button; the negative button and cancelling both close the
			// activity.
			if (which == DialogInterface.BUTTON1)
			{
				try
				{
					// A failure during the upgrade shows the storage message instead of
					// continuing.
					activity.performUpgrade();
				}
				catch (Exception e)
				{
					activity.showUsbStorageMessage();
				}
			}
			else
			{
				activity.finish();
			}
		}

		public void onCancel(DialogInterface dialog)
		{
			activity.finish();
		}
	}
	
	private class UpgradeFinishedMessageHandler implements DialogInterface.OnClickListener,
			DialogInterface.OnCancelListener
	{
		public HumanJapaneseActivity activity;

		public UpgradeFinishedMessageHandler(HumanJapaneseActivity hostActivity)
		{
			activity = hostActivity;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			// Either dismissing or cancelling moves on to the content check.
			activity.checkDownloadableContent();
		}

		public void onCancel(DialogInterface dialog)
		{
			activity.checkDownloadableContent();
		}
	}

	private class UsbMessageHandler implements DialogInterface.OnClickListener,
			DialogInterface.OnCancelListener
	{
		public Activity activity;

		public UsbMessageHandler(Activity hostActivity)
		{
			activity = hostActivity;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			activity.finish();
		}

		public void onCancel(DialogInterface dialog)
		{
			activity.finish();
		}
	}

	private void showUsbStorageMessage()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Could Not Access SD Card");
		builder.setCancelable(true);
		UsbMessageHandler handler = new UsbMessageHandler(this);
		builder.setPositiveButton(R.string.alert_ok, handler);
		builder.setOnCancelListener(handler);
		builder.setMessage(R.string.alert_could_not_access_sd_card);
		AlertDialog dialog = builder.create();
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}

	private void launchMainText()
	{
		Intent newIntent = new Intent();

		newIntent.setClassName(humanJapaneseApplication.getHumanJapaneseActivity(),
				"com.weldanix.HumanJapanese.Core.MainTextActivity");

		startActivityForResult(newIntent, MAIN_TEXT_ACTIVITY);
	}

	protected void onActivityResult(int requestCode, int resultCode, final android.content.Intent intent)
	{
		if (requestCode == MAIN_TEXT_ACTIVITY)
		{
			// Any result from the main text ends the app's launch activity.
			finish();
		}
		else if (requestCode == DOWNLOAD_CONTENT_ACTIVITY)
		{
			// DownloadContentActivity answers RESULT_CANCELED once every file is there, which
			// continues on to the main text; any result closes this activity afterwards.
			if (resultCode == Activity.RESULT_CANCELED)
				launchMainText();

			finish();
		}
	}
}
