/*
 * Click listener for a ReaderActivity; every click is accepted and ignored.
 */
package app.ui;

import android.view.View;

final class ViewClickListener
  implements View.OnClickListener
{
  private ReaderActivity owner;
  
  ViewClickListener(ReaderActivity owner)
  {
    this.owner = owner;
  }
  
  public final void onClick(View view) {}
}
