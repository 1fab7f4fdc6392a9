/*
 * Plays through the splash once with the full content folder served. It answers each new dialog
 * whose positive button reads Accept or Continue, and stops on any other dialog, when the splash
 * finishes or when the download task ends. It then builds the reader from the intent the splash
 * started, hands it a newly created user, and prints and saves what it shows. If the splash
 * started nothing, only the splash picture is made.
 */
package com.weldanix.HumanJapaneseCore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.CreateUserActivity;
import app.ui.ReaderActivity;

import com.weldanix.HumanJapanese.R;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (README, "Start"): launches SplashActivity under Robolectric with the content server
 * stand-in running, answers its dialogs as a first-time user would, prints what the screen shows and
 * saves a picture of it to target/splash.png; then goes on to the reader it starts, creates the first
 * user there, prints what the reader shows and saves target/reader.png. Run with:
 * mvn -B test -Dtest=SplashStart
 */
@RunWith(RobolectricTestRunner.class)
// The content server stand-in speaks the JDK's own TLS, which Robolectric's Conscrypt provider upsets.
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashStart {
	@Test
	public void start() throws Exception {
		HttpServer server = ContentServer.start(ContentServer.FOLDER);
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The dialog pressed last, so it isn't printed or pressed again while it is still the
		// latest.
		AlertDialog answered = null;
		// Up to 600 rounds of 10 ms real sleep plus 100 ms of looper time, at most 60 s of delays.
		for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && dialog != answered) {
				print(dialog);
				// A dialog whose positive button is neither Accept nor Continue ends the loop
				// unanswered, such as an error message, and that screen is the one saved.
				if (dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().matches("Accept|Continue")) {
					System.out.println("[start] Pressing \"" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "\" on the user's behalf.");
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
					answered = dialog;
				} else {
					break;
				}
			}
			// The task stays null until a download starts, so each part is checked in turn before
			// its status is read.
			if (activity.downloader != null && activity.downloader.downloadTask != null && activity.downloader.downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
				System.out.println("[start] Download complete.");
				break;
			}
		}
		System.out.println("[start] Status text: " + activity.statusText.getText());
		save(activity, "target/splash.png");
		// One more second of looper time lets a delayed start of the next screen run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent started = shadowOf(activity).getNextStartedActivity();
		if (started != null) {
			System.out.println("[start] The splash started " + started.getComponent().getShortClassName());
			ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, started).setup().get();
			// The reader starts a screen for result straight away; it is built as the create form
			// and only the name is filled in.
			IntentForResult form = shadowOf(reader).getNextStartedActivityForResult();
			System.out.println("[start] The reader started " + form.intent.getComponent().getShortClassName() + "; creating the user Aiko on the user's behalf.");
			CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class, form.intent).setup().get();
			((EditText) create.findViewById(R.id.txtCreateUserName)).setText("Aiko");
			create.findViewById(R.id.btnAction).performClick();
			// Robolectric won't deliver the result on its own, so the form's code and intent are
			// passed to the reader here.
			shadowOf(reader).receiveResult(form.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			for (int id : new int[] { R.id.txtChapterName, R.id.txtPageNumber, R.id.txtUsername, R.id.txtRank, R.id.txtLevel, R.id.txtExperiencePoints, R.id.txtBookmarkNotes }) {
				System.out.println("[start] Reader shows: " + ((TextView) reader.findViewById(id)).getText());
			}
			// Reads the HTML last given to the browser view from its shadow, not from a rendering.
			System.out.println("[start] Page given to the browser:\n" + shadowOf((WebView) reader.findViewById(R.id.browser2)).getLastLoadDataWithBaseURL().data);
			save(reader, "target/reader.png");
		}
		server.stop(0);
	}

	private static void save(Activity activity, String file) throws Exception {
		View content = activity.findViewById(android.R.id.content);
		// The bitmap takes the content view's laid-out size. The class's native graphics mode lets
		// draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(file))) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] Picture of the screen: " + file);
	}

	private static void print(AlertDialog dialog) {
		System.out.println("[start] Dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
	}
}
