package app.ui;

import android.content.DialogInterface;

import com.weldanix.HumanJapaneseCore.DexLoader;
import com.weldanix.HumanJapaneseCore.SplashActivity;

/**
 * This listener finishes the splash activity when the dialog button is clicked.
 * The splash activity is looked up through reflection.
 */
public final class SplashFinishClickListener implements DialogInterface.OnClickListener
{
  /**
   * Creates a new instance of a finish listener.
   *
   * @param host The listener that holds the splash activity.
   */
  public SplashFinishClickListener(IntEventListener host)
  {
    // Only the holder is kept; the activity is read from it by reflection on each click.
    this.host = host;
  }

  /**
   * Finishes the splash activity.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    try
    {
      // Any failure, including a checked reflection exception, is rethrown unchecked from the
      // click handler.
      getSplashActivity(this.host).finish();
    }
    catch (Throwable th)
    {
      throw sneakyThrow(th);
    }
  }

  // Private methods

  /**
   * Looks up the splash activity held by the given listener through reflection.
   */
  private static SplashActivity getSplashActivity(IntEventListener host)
  {
    try
    {
      // Reads a named instance field from the holder and casts it; a holder that is not of the
      // named class makes get() throw.
      return (SplashActivity) DexLoader.loadClassByName("com.weldanix.HumanJapaneseCore.SplashActivity$if").getField("\u02ca").get(host);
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
    // The cast is erased at runtime, so the throwable is rethrown unchanged; the return type only
    // lets callers write "throw".
    throw (T) thrown;
  }

  // Private Members

  /**
   * The listener that holds the splash activity.
   */
  private IntEventListener host;
}
