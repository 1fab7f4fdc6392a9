/*
 * Base for adapters that supply PhotoImageView pages to a PagerView. Subclasses must supply the
 * count and the view matching. They must also override instantiateItem and destroyItem, because
 * the defaults throw UnsupportedOperationException.
 */
package app.ui;

import android.database.DataSetObservable;
import android.view.View;

public abstract class PagerAdapterBase {
	/**
	 * Observers registered here can be told when the adapter's data changes.
	 */
	DataSetObservable observable = new DataSetObservable();

	public abstract boolean isViewFromObject (View view, PhotoImageView object);
	public abstract int getCount ();
	public PhotoImageView instantiateItem (PagerView container, int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}
	public void destroyItem (PagerView container, PhotoImageView object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}
}
