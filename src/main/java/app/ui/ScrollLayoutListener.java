/*
 * Runs once, after the chapter list's scroll view is laid out. It unregisters itself, then posts
 * ScrollToSelectedRunnable 500 ms later, handing it this object, whose scroll view, list layout
 * and selected index are package-visible fields.
 */
package app.ui;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

final class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private ChapterListActivity parent;

	final ScrollView scrollView;

	final LinearLayout layout;

	final int selectedIndex;

	ScrollLayoutListener(final ChapterListActivity parent,
			final ScrollView scrollView, final LinearLayout linearLayout,
			final int selectedIndex) {
		this.parent = parent;
		this.scrollView = scrollView;
		this.layout = linearLayout;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public final void onGlobalLayout() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}

		Runnable runnable = new ScrollToSelectedRunnable(this);
		this.scrollView.postDelayed(runnable, 500);
	}
}
