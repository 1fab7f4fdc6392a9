package app.ui;

import android.content.DialogInterface;

import com.weldanix.HumanJapaneseCore.DexLoader;
import com.weldanix.HumanJapaneseCore.SplashActivity;

/**
 * This listener finishes the splash activity when the dialog button is clicked.
 * The splash activity is looked up through reflection.
 */
public final class SplashDismissClickListener implements DialogInterface.OnClickListener
{
  /**
   * Creates a new instance of a dismiss listener.
   *
   * @param host The listener that holds the splash activity.
   */
  public SplashDismissClickListener(IntEventListener host)
  {
    // The activity is resolved by reflection only when clicked, from the field read.
    this.host = host;
  }

  /**
   * Finishes the splash activity.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Same field lookup as SplashFinishClickListener; any reflection failure is rethrown
    // unchecked.
    try
    {
      ((SplashActivity) DexLoader.loadClassByName("com.weldanix.HumanJapaneseCore.SplashActivity$if").getField("\u02ca").get(this.host)).finish();
    }
    catch (Throwable th)
    {
      throw sneakyThrow(th);
    }
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // Erased cast: the throwable is rethrown as-is without a throws clause.
    throw (T) thrown;
  }

  // Private Members

  /**
   * The listener that holds the splash activity.
   */
  private IntEventListener host;
}
