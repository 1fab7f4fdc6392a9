package app.ui;

import android.content.DialogInterface;

import com.weldanix.HumanJapaneseCore.SplashActivity;

/**
 * This listener finishes the activity when the dialog is cancelled.
 */
public final class SplashCancelListener implements DialogInterface.OnCancelListener
{
  /**
   * Creates a new instance of the listener.
   *
   * @param activity The activity to finish upon cancellation of the dialog.
   */
  public SplashCancelListener(SplashActivity activity)
  {
    // Cancelling the dialog, by back press or an outside touch where enabled, finishes this
    // activity.
    this.activity = activity;
  }

  /**
   * Finishes the activity.
   */
  @Override
  public final void onCancel(DialogInterface dialog) {
    // Finishing here keeps the user from staying on a splash whose dialog is gone.
    this.activity.finish();
  }

  // Private Members

  /**
   * The activity to finish upon cancellation of the dialog.
   */
  private SplashActivity activity;
}
