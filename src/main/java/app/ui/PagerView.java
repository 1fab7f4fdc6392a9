package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows one page of its adapter at a time, filling the view, and moves to the next or previous
 * page on a horizontal swipe or through setCurrentItem, telling its page change listener.
 */
public class PagerView extends ViewGroup {
	/**
	 * Told of the index of the page that is now shown.
	 */
	public interface PageChangeListener {
		void onPageChanged(int index);
	}

	private PagerAdapterBase adapter;
	private PageChangeListener pageChangeListener;
	/**
	 * Only one page exists at a time. Before a new page is made, the previous one goes to
	 * destroyItem.
	 */
	private PhotoImageView page;
	private int currentItem;
	private float downX;
	private float downY;
	private final int touchSlop;

	public PagerView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapterBase adapter) {
		this.adapter = adapter;
		// Setting an adapter always resets to the first page without telling the listener.
		currentItem = 0;
		// adapter must not be null here, since showPage reads its count.
		showPage();
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Shows the page at item; an index outside the adapter's pages, or the page already shown,
	 * changes nothing.
	 */
	public void setCurrentItem(int item) {
		if (adapter == null || item == currentItem || item < 0 || item >= adapter.getCount())
			return;
		currentItem = item;
		showPage();
		if (pageChangeListener != null)
			pageChangeListener.onPageChanged(item);
	}

	private void showPage() {
		if (page != null)
			adapter.destroyItem(this, page);
		// An empty adapter leaves page null, so the next showPage has nothing to destroy.
		page = adapter.getCount() > 0 ? adapter.instantiateItem(this, currentItem) : null;
	}

	/**
	 * A drag that goes sideways further than the touch slop is the pager's; taps stay with the page.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return false;
		}
		float dx = Math.abs(event.getX() - downX);
		// Intercepts only when the sideways move beats both the slop and the vertical move.
		// Example: with slop 16, dx 30 and dy 10 intercept, while dx 30 and dy 40 do not.
		return dx > touchSlop && dx > Math.abs(event.getY() - downY);
	}

	/**
	 * A swipe to the left shows the next page, a swipe to the right the previous one.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			// Only the up event decides, so one swipe moves at most one page. Example: with slop
			// 16, dx -40 goes to the next page and dx 40 to the previous. setCurrentItem ignores a
			// step past either end.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY))
				setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
		}
		// Returning true keeps the gesture, so the up event arrives here.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured to exactly the pager's size, so the page fills it.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(0, 0, right - left, bottom - top);
	}
}
