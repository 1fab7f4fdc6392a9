/*
 * Launches SplashActivity against a local HTTPS content server serving a chosen folder, then walks
 * its dialogs: licence, download prompt and error messages. The run helper polls the main looper
 * and the worker threads until a dialog shows or the download task has finished. Each test then
 * checks the files written under the external files folder, the status text and whether the reader
 * was started. Setup gives each test a full server, which serve can swap for a partial folder.
 */
package com.weldanix.HumanJapaneseCore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;

import app.ui.ReaderActivity;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start jobs through SplashActivity, with the content server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
// The content server stand-in speaks the JDK's own TLS, which Robolectric's Conscrypt provider upsets.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashActivityTest {
	/**
	 * A file in the served folder. Copied with connectivity.txt into a folder without the content
	 * files, it gives the failed-file case.
	 */
	private static final String ROSTER = "hj-intermediate-android-438-320-mdpi-1-full.txt";

	/**
	 * Gives each test a new empty folder for partial copies of the served files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void serveContent() throws Exception {
		// Every test starts with the full folder served; serve stops any earlier server first.
		serve(ContentServer.FOLDER);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void refusingTheLicenceClosesAndAsksAgain() {
		SplashActivity activity = launch();
		AlertDialog eula = waitForDialog("Licence Agreement");
		assertTrue(shadowOf(eula).getMessage().toString().startsWith("LICENCE AGREEMENT"));
		// The negative button refuses. Because the second launch shows the licence again, the
		// refusal isn't stored.
		click(eula, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		launch();
		waitForDialog("Licence Agreement");
	}

	@Test
	public void acceptingTheLicenceIsRemembered() {
		launchAccepted();
		launch();
		waitForDialog("Download required");
	}

	@Test
	public void downloadWritesEveryInventoryFileWithItsVersions() throws IOException {
		SplashActivity activity = download();
		// After a download the status text is visible and names the last of the 15 files.
		assertEquals(1f, activity.statusText.getAlpha(), 0f);
		assertEquals("Downloading file 15 of 15...", activity.statusText.getText().toString());
		String base = activity.getExternalFilesDir(null).getPath() + "/";
		Path content = new File(ContentServer.FOLDER, "content").toPath();
		// Each file under content/ is expected byte for byte at the same relative path under the
		// external files folder. Its folder is expected to hold a directory_version.txt reading 1.
		List<Path> files = Files.walk(content).filter(Files::isRegularFile).collect(Collectors.toList());
		assertEquals(15, files.size());
		for (Path file : files) {
			String path = content.relativize(file).toString();
			assertArrayEquals(path, Files.readAllBytes(file), Files.readAllBytes(new File(base + path).toPath()));
			assertEquals("1", read(new File(base + path).getParent() + "/directory_version.txt"));
		}
		assertEquals("1", read(base + "content_version.txt"));
		assertEquals("438-320-160", read(base + "resource_pack_info.txt"));
		assertNull(dialog());
		assertReaderStarted(activity);
	}

	@Test
	public void completeContentGoesStraightOnWithoutNetwork() {
		assertReaderStarted(download());
		server.stop(0);
		SplashActivity activity = launch();
		// With the server stopped, the test waits only for the downloader to exist. A null
		// download task and a hidden status text show that no download began.
		run(() -> activity.downloader != null);
		assertNull(dialog());
		assertNull(activity.downloader.downloadTask);
		assertEquals(0f, activity.statusText.getAlpha(), 0f);
		assertReaderStarted(activity);
	}

	@Test
	public void unreachableServerShowsNoInternetAndOkCloses() {
		server.stop(0);
		SplashActivity activity = launchAccepted();
		click(waitForDialog("Download required"), AlertDialog.BUTTON_POSITIVE);
		// On the no-internet dialog it is the negative button that closes the splash.
		click(waitForDialog("No internet connection detected"), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingRosterShowsMessageAndRetryDownloadsAgain() throws Exception {
		// Only connectivity.txt is served, so the roster can't be fetched. The expected message is
		// exactly "Could not " under an empty title.
		serve(folderWith("connectivity.txt"));
		SplashActivity activity = launchAccepted();
		click(waitForDialog("Download required"), AlertDialog.BUTTON_POSITIVE);
		AlertDialog message = waitForDialog("");
		assertEquals("Could not ", shadowOf(message).getMessage().toString());
		// The full folder is served again before Retry, so the second download finds every file.
		serve(ContentServer.FOLDER);
		click(message, AlertDialog.BUTTON_POSITIVE);
		run(() -> finished(activity));
		assertNull(dialog());
		assertTrue(new File(activity.getExternalFilesDir(null), "sounds/greetings.mp3").isFile());
	}

	@Test
	public void failedFileShowsMessageAndExitCloses() throws Exception {
		// The roster is present but no content files are, so the first file fails and the message
		// begins with the download error text.
		serve(folderWith("connectivity.txt", ROSTER));
		SplashActivity activity = launchAccepted();
		click(waitForDialog("Download required"), AlertDialog.BUTTON_POSITIVE);
		AlertDialog message = waitForDialog("");
		assertTrue(shadowOf(message).getMessage().toString().startsWith("Encountered unexpected error while downloading files."));
		click(message, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	private SplashActivity download() {
		SplashActivity activity = launchAccepted();
		click(waitForDialog("Download required"), AlertDialog.BUTTON_POSITIVE);
		run(() -> finished(activity));
		return activity;
	}

	private static boolean finished(SplashActivity activity) {
		// The task stays null until a download starts, so it is checked before its status is read.
		return activity.downloader.downloadTask != null && activity.downloader.downloadTask.getStatus() == AsyncTask.Status.FINISHED;
	}

	private static void assertReaderStarted(SplashActivity activity) {
		// Idling lets a posted start of the reader run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ReaderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private static SplashActivity launch() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private static SplashActivity launchAccepted() {
		SplashActivity activity = launch();
		click(waitForDialog("Licence Agreement"), AlertDialog.BUTTON_POSITIVE);
		return activity;
	}

	private void serve(File root) throws Exception {
		if (server != null) {
			server.stop(0);
		}
		server = ContentServer.start(root);
	}

	private File folderWith(String... names) throws IOException {
		for (String name : names) {
			Files.copy(new File(ContentServer.FOLDER, name).toPath(), new File(folder.getRoot(), name).toPath());
		}
		return folder.getRoot();
	}

	private static AlertDialog dialog() {
		// The latest dialog may be one already dismissed, so only a showing dialog counts.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static AlertDialog waitForDialog(String title) {
		run(() -> dialog() != null);
		assertEquals(title, String.valueOf(shadowOf(dialog()).getTitle()));
		return dialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Each button press is expected to dismiss its dialog once the looper has run.
		assertFalse(dialog.isShowing());
	}

	/** Runs the main looper, with its delays, and lets the downloads' threads work until done holds. */
	private static void run(BooleanSupplier done) {
		// Runs at most 500 rounds. Each moves the looper clock 100 ms, up to 50 s of delays in
		// all, and sleeps 10 ms of real time so the download threads progress.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Fails the test when the rounds ran out before done held.
		assertTrue(done.getAsBoolean());
	}

	private static String read(String path) {
		return app.ui.FileUtils.readText(path);
	}
}
