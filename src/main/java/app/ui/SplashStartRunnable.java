package app.ui;

import android.os.Handler;

import com.weldanix.HumanJapaneseCore.SplashActivity;

/**
 * This runnable fades in the splash status text and then starts the connectivity check.
 */
public final class SplashStartRunnable implements Runnable
{
  /**
   * Creates a new instance of the runnable.
   *
   * @param activity The splash activity which owns the runnable.
   */
  public SplashStartRunnable(SplashActivity activity)
  {
    // The activity is read again when run() fires, so its status text and progress helper must
    // exist by then.
    this.activity = activity;
  }

  //****************************************************************************

  /**
   * Fades in the status text and starts the connectivity check after a second.
   */
  @Override
  public final void run()
  {
    // Get the ball rollin'
    this.activity.statusText.animate().alpha(1.0f);
    // The handler binds to the calling thread's looper, so run() must execute on a looper thread
    // such as the main thread.
    // The check starts 1000 ms after the fade begins, on the UI thread; the activity is passed
    // twice, once per expected role.
    new Handler().postDelayed(new UiThreadRunnable(this.activity, this.activity, this.activity.connectivityCheck), 1000);
  }

  //****************************************************************************
  // Private Members

  /**
   * The splash activity that owns this runnable.
   */
  private SplashActivity activity;

}
