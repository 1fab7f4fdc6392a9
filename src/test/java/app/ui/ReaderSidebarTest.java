/*
 * Starts the reader on a large screen with a new current user, then follows the sidebar's
 * horizontal offset through taps and touches. The offset starts at 290 dp, the hidden place, and
 * is 0 while the sidebar shows.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reader on a large screen, with the moveable sidebar: its tab and swipes on the chrome show and
 * hide it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class ReaderSidebarTest {
	@Test
	public void theTabAndSwipesOnTheChromeShowAndHideTheSidebar() throws Exception {
		HumanJapaneseApplication app = (HumanJapaneseApplication) RuntimeEnvironment.getApplication();
		ReaderActivityTest.install(app);
		app.appData.setCurrentUser(app.appData.addUser("Aiko", "avatar_1"));
		ReaderActivity reader = ReaderActivityTest.start();
		// The question panel isn't in this layout, so the lookup is expected to find nothing.
		assertNull(reader.findViewById(R.id.pnlMasterTheQuestion));
		View sidebar = reader.findViewById(R.id.pnlMoveableSidebar);
		float hidden = DisplayUtils.dpToPx(290, reader);
		assertEquals(hidden, sidebar.getTranslationX(), 0f);
		View tab = reader.findViewById(R.id.btnSidebarTab);
		ReaderActivityTest.tap(tab);
		assertEquals(0f, sidebar.getTranslationX(), 0f);
		ReaderActivityTest.tap(tab);
		assertEquals(hidden, sidebar.getTranslationX(), 0f);
		// A touch at (35, 5) on the tab is expected to show the sidebar as a tap does. A touch at
		// (20, 250) on the chapter name then hides it.
		ReaderActivityTest.touch(tab, 35, 5);
		assertEquals(0f, sidebar.getTranslationX(), 0f);
		ReaderActivityTest.touch(reader.findViewById(R.id.txtChapterName), 20, 250);
		assertEquals(hidden, sidebar.getTranslationX(), 0f);
	}
}
