/*
 * Drives the main menu and its preferences, about and other-apps screens with clicks, checking
 * which activities start, with which request codes, and what results pass back. press clicks and
 * then idles the main looper so posted work runs before any assertion. The menu stays open on a
 * plain UserEdited result, but when About asks to show credits it finishes and carries both extras
 * up. Each test resets ActionThrottle so earlier tests' taps cannot block its presses.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The main menu and its screens: preferences, about and other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	private AppData data;

	@Before
	public void startWithUser() {
		data = ((HumanJapaneseApplication) RuntimeEnvironment.getApplication()).appData;
		data.setCurrentUser(data.addUser("Aiko", "avatar_1"));
		// A new process: the throttle's times from an earlier test are gone.
		ActionThrottle.lastCallTimes = null;
	}

	/**
	 * Builds and fully starts an activity of the given type with no extras.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	private static void press(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String startedUrl(Activity activity) {
		// The data string of the next started activity, which must be a VIEW intent.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		return started.getDataString();
	}

	@Test
	public void mainMenuOpensItsScreensAndPassesTheirResultsUp() {
		MainMenuActivity menu = open(MainMenuActivity.class);
		// The upgrade button is hidden in this build.
		assertEquals(View.GONE, menu.findViewById(R.id.btnUpgrade).getVisibility());
		int[] buttons = { R.id.btnUsers, R.id.btnPreferences, R.id.btnAbout, R.id.btnBookmarks, R.id.btnOtherApps };
		Class<?>[] screens = { UsersActivity.class, PreferencesActivity.class, AboutActivity.class, BookmarksActivity.class, OtherAppsActivity.class };
		// The request code the menu uses for each button, in the same order as buttons and
		// screens.
		int[] requestCodes = { 8, 7, 6, 4, 11 };
		IntentForResult[] started = new IntentForResult[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			press(menu, buttons[i]);
			// Each button is pressed twice in a row; the final null check shows the second press
			// starts nothing.
			press(menu, buttons[i]);
			started[i] = shadowOf(menu).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), started[i].intent.getComponent().getClassName());
			assertEquals(requestCodes[i], started[i].requestCode);
			// Waiting SHORT_DELAY keeps the next button's first press from being dropped.
			SystemClock.sleep(Durations.SHORT_DELAY);
		}
		assertNull(shadowOf(menu).getNextStartedActivityForResult());

		// A UserEdited result alone leaves the menu open.
		shadowOf(menu).receiveResult(started[0].intent, Activity.RESULT_OK, new Intent().putExtra("UserEdited", true));
		assertFalse(menu.isFinishing());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started[2].intent).setup().get();
		press(about, R.id.btnShowCredits);
		// About's ShowCredits result makes the menu finish, passing ShowCredits together with the
		// UserEdited flag received earlier.
		shadowOf(menu).receiveResult(started[2].intent, Activity.RESULT_OK, shadowOf(about).getResultIntent());
		assertTrue(menu.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		assertTrue(shadowOf(menu).getResultIntent().getExtras().getBoolean("ShowCredits"));
		assertTrue(shadowOf(menu).getResultIntent().getExtras().getBoolean("UserEdited"));
	}

	@Test
	public void mainMenuReturnsOkWhenLeft() {
		MainMenuActivity menu = open(MainMenuActivity.class);
		press(menu, R.id.btnBack);
		assertTrue(menu.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
	}

	@Test
	public void preferencesAreStoredAndShownAgain() {
		// Each choice is pressed on a fresh preferences screen, and a second fresh screen shows it
		// checked.
		int[] choices = { R.id.rdoPreferencesRoamFreely, R.id.rdoPreferencesUnlockAsYouGo,
				R.id.rdoPreferencesSmall, R.id.rdoPreferencesLarge, R.id.rdoPreferencesMedium };
		String[] settings = { "ChapterLockingEnabled", "ChapterLockingEnabled", "TextSize", "TextSize", "TextSize" };
		// Stored values: roam freely 0, unlock as you go 1; small 0, large 2, medium 1.
		int[] values = { 0, 1, 0, 2, 1 };
		for (int i = 0; i < choices.length; i++) {
			press(open(PreferencesActivity.class), choices[i]);
			assertEquals(values[i], data.getCurrentUserSetting(settings[i]));
			assertTrue(((RadioButton) open(PreferencesActivity.class).findViewById(choices[i])).isChecked());
		}
	}

	@Test
	public void aboutShowsTheCourseAndTheManifestVersion() {
		AboutActivity about = open(AboutActivity.class);
		// Product name for the build's course level, and version name and code as "Version 1.0
		// (1)".
		assertEquals("Human Japanese Intermediate for Android", ((TextView) about.findViewById(R.id.txtAboutProductName)).getText().toString());
		assertEquals("Version 1.0 (1)", ((TextView) about.findViewById(R.id.txtAboutBuildNumber)).getText().toString());
		assertEquals("Copyright 2013 Acme Labs", ((TextView) about.findViewById(R.id.txtAboutCopyright)).getText().toString());

		// The rate and social buttons each start a VIEW intent for a fixed address.
		press(about, R.id.btnRateUs);
		assertEquals("market://details?id=com.example.lessonbook.level2", startedUrl(about));
		press(about, R.id.btnFacebook);
		assertEquals("https://www.facebook.com/lessonbook", startedUrl(about));

		// Show credits finishes About with ShowCredits and ExitToMainText set.
		press(about, R.id.btnShowCredits);
		assertTrue(about.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
		assertTrue(shadowOf(about).getResultIntent().getExtras().getBoolean("ShowCredits"));
		assertTrue(shadowOf(about).getResultIntent().getExtras().getBoolean("ExitToMainText"));
	}

	@Test
	public void otherAppsOpensTheStorePage() {
		OtherAppsActivity otherApps = open(OtherAppsActivity.class);
		// The Intermediate button opens the same store page as About's rate button.
		press(otherApps, R.id.btnShowIntermediate);
		assertEquals("market://details?id=com.example.lessonbook.level2", startedUrl(otherApps));
	}
}
