package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * One photo page of the photo viewer: an image that reports a tap (a touch that does not move) to
 * its tap listener.
 */
public class PhotoImageView extends ImageView {
	/**
	 * Told of a tap on the photo, with the tap's position in the view.
	 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private OnViewTapListener tapListener;
	private float downX;
	private float downY;

	public PhotoImageView(Context context) {
		super(context);
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		tapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && tapListener != null) {
			// Both axes must stay within the touch slop. Example: with slop 16, moving 10 right
			// and 5 down is a tap, while 20 right is not.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				tapListener.onViewTap(this, event.getX(), event.getY());
			}
		}
		// Always consumes, so the up event arrives here with the down position saved; a parent
		// pager takes drags only by intercepting.
		return true;
	}
}
