/*
 * Creator that rebuilds PagerView.SavedState from a parcel using the given class loader, and makes
 * typed arrays of it.
 */
package app.ui;

import android.os.Parcel;

final class ParcelCreator
  implements ParcelCreatorCallbacks
{
  @Override
  public final Object createFromParcel(Parcel in, ClassLoader loader)
  {
    return new PagerView.SavedState(in, loader);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new PagerView.SavedState[size];
  }
}
