package app.ui;

import android.view.View;

/**
 * Mutable holder for a pager adapter, filled in after construction; as a photo's tap listener it
 * shows or hides the viewer's controls.
 */
public final class ResultHolder implements PhotoImageView.OnViewTapListener {
	public PhotoViewerActivity.PhotoPagerAdapter value;

	public ResultHolder()
	{
	}

	ResultHolder(PhotoViewerActivity.PhotoPagerAdapter value)
	{
		this.value = value;
	}

	@Override
	public void onViewTap(View view, float x, float y)
	{
		PhotoViewerActivity.toggleControls(value.owner);
	}
}
