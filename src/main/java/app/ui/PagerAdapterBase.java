package app.ui;

import android.database.DataSetObservable;
import android.view.View;

public abstract class PagerAdapterBase {
	/**
	 * Holds the data set observers of this adapter.
	 */
	DataSetObservable observable = new DataSetObservable();

	public abstract boolean isViewFromObject (View view, PageItem object);
	public abstract int getCount ();
	/**
	 * Subclasses must override this and destroyItem; the base versions throw
	 * UnsupportedOperationException.
	 */
	public PageItem instantiateItem (PagerView container, int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}
	public void destroyItem (PagerView container, PageItem object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}
}
