package app.ui;

/**
 * Mutable holder for a pager adapter, filled in after construction.
 */
public final class ResultHolder {
	public PhotoViewerActivity.PhotoPagerAdapter value;

	public ResultHolder()
	{
	}

	ResultHolder(PhotoViewerActivity.PhotoPagerAdapter value)
	{
		this.value = value;
	}
}
