package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.weldanix.HumanJapanese.R;
import com.weldanix.HumanJapaneseCore.DexLoader;

/**
 * This runnable starts the <b><code>ReaderActivity</code></b> and finishes the splash activity.
 */
public final class SplashExitRunnable implements Runnable
{

  /**
   * Creates a new instance of the runnable.
   *
   * @param host The listener that holds the splash activity.
   */
  public SplashExitRunnable(IntEventListener host)
  {
    // Only the listener is stored; the splash activity is looked up again on every use.
    this.host = host;
  }

  /**
   * Starts the reader.
   */
  @Override
  public final void run()
  {
    // Start the reader activity
    Intent readerIntent = new Intent(getSplashActivity(this.host), ReaderActivity.class);
    // Each step repeats the reflective lookup, so a failure can happen after the reader has
    // already been started.
    getSplashActivity(this.host).startActivity(readerIntent);

    // Handle an opening animation on the reader
    getSplashActivity(this.host).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    // End this activity to save resources
    getSplashActivity(this.host).finish();
  }

  // Private methods

  /**
   * Looks up the splash activity held by the given listener through reflection.
   */
  private static Activity getSplashActivity(IntEventListener host)
  {
    try
    {
      try
      {
        // Invokes a static method of the named class with the listener as its only argument and
        // casts the result to Activity.
        return (Activity)DexLoader.loadClassByName("com.weldanix.HumanJapaneseCore.SplashActivity$if").getMethod("\u02ca", DexLoader.loadClassByName("com.weldanix.HumanJapaneseCore.SplashActivity$if")).invoke(null, new Object[] {host});
      }
      catch (Throwable th)
      {
        // Unwraps the reflective wrapper so the caller sees the invoked method's own exception; a
        // throwable with no cause makes this throw fail itself.
        throw th.getCause();
      }
    }
    catch (Throwable undeclared)
    {
      // Rethrows the checked throwable unchanged without declaring it, so run() keeps the Runnable
      // signature.
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The unchecked cast is erased at runtime, so the original throwable escapes as-is; the return
    // type only lets callers write "throw".
    throw (T) thrown;
  }

  // Private Members

  private IntEventListener host;
}
