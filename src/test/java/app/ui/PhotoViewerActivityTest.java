/*
 * Opens the photo viewer on a named photo through its FullScreenPhotoCode extra and checks the
 * number label and caption, swiping between a chapter's photos, tap toggling of the controls, and
 * closing. The pager is the first child of the container panel and holds one photo view at a time.
 * touch sends a down, a move and an up, then advances the main looper 400 ms so any work the
 * gesture posted has run before labels and alpha are read.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The full-screen photo viewer, started as the reader starts it for a photo of chapter 1.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerActivityTest {
	private PhotoViewerActivity viewer;
	private PagerView pager;

	@Before
	public void openOnPhotoTwo() {
		AppData data = ((HumanJapaneseApplication) RuntimeEnvironment.getApplication()).appData;
		data.setCurrentUser(data.addUser("Aiko", "avatar_1"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewerActivity.class)
				.putExtra("FullScreenPhotoCode", "Photo2");
		viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
		// The pager view inside the container; the tests drive it with touch events.
		pager = (PagerView) ((FrameLayout) viewer.findViewById(R.id.pnlPhotoViewerContainer)).getChildAt(0);
	}

	private String text(int id) {
		return ((TextView) viewer.findViewById(id)).getText().toString();
	}

	/** Sends a touch from one x to another across the middle of the view, then lets 400 ms pass. */
	private void touch(View view, float fromX, float toX) {
		long time = SystemClock.uptimeMillis();
		// The touch runs along the vertical middle, so only the x values shape the gesture.
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void opensOnTheNamedPhotoWithItsNumberAndCaption() {
		// Photo2 is the second of chapter 1's two photos.
		assertEquals("Photo 2 of 2", text(R.id.txtPhotoViewerNumber));
		assertEquals("A shop entrance", text(R.id.txtPhotoViewerCaption));
		// The pager keeps one photo view, and it has a drawable loaded.
		assertEquals(1, pager.getChildCount());
		assertNotNull(((PhotoImageView) pager.getChildAt(0)).getDrawable());
	}

	@Test
	public void swipingChangesPhotoAndCaptionWithinTheChapter() {
		float width = pager.getWidth();
		assertTrue(width > 0);
		// A right-to-left swipe on the last photo leaves it unchanged; the left-to-right swipe
		// below goes back to photo 1.
		touch(pager, width * 0.8f, width * 0.2f); // past the last photo: nothing changes
		assertEquals("Photo 2 of 2", text(R.id.txtPhotoViewerNumber));

		touch(pager, width * 0.2f, width * 0.8f);
		assertEquals("Photo 1 of 2", text(R.id.txtPhotoViewerNumber));
		assertEquals("Bowing in greeting", text(R.id.txtPhotoViewerCaption));
		assertEquals(1, pager.getChildCount());
	}

	@Test
	public void aTapShowsAndTheNextHidesTheControls() {
		View close = viewer.findViewById(R.id.btnPhotoViewerClose);
		// The controls start hidden at alpha 0; a tap with no movement shows them and a second tap
		// hides them.
		assertEquals(0f, close.getAlpha(), 0.01f);
		touch(pager, 100, 100);
		assertEquals(1f, close.getAlpha(), 0.01f);
		assertEquals(1f, viewer.findViewById(R.id.txtPhotoViewerCaption).getAlpha(), 0.01f);
		touch(pager, 100, 100);
		assertEquals(0f, close.getAlpha(), 0.01f);
	}

	@Test
	public void closeFinishes() {
		// The close button finishes the viewer.
		viewer.findViewById(R.id.btnPhotoViewerClose).performClick();
		assertTrue(viewer.isFinishing());
	}
}
