package app.ui;

import android.view.View;

/**
 * Tap listener of a photo page of the pager adapter; it shows or hides the viewer's controls.
 */
public final class PhotoTapListener implements PhotoImageView.OnViewTapListener {
	public PhotoViewerActivity.PhotoPagerAdapter adapter;

	/**
	 * This form leaves adapter null, and a tap would then fail reading adapter.owner.
	 */
	public PhotoTapListener()
	{
	}

	PhotoTapListener(PhotoViewerActivity.PhotoPagerAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onViewTap(View view, float x, float y)
	{
		// Any tap toggles the controls; x and y are not used.
		PhotoViewerActivity.toggleControls(adapter.owner);
	}
}
