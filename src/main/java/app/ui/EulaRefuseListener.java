/*
 * Dialog click handler for refusing the EULA: it finishes the splash activity and writes no
 * preference.
 */
package app.ui;

import android.content.DialogInterface;

import com.weldanix.HumanJapaneseCore.SplashActivity;

public final class EulaRefuseListener
  implements DialogInterface.OnClickListener
{
  private SplashActivity activity;
  
  public EulaRefuseListener(SplashActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
