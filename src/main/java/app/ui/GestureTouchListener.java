/*
 * Touch listener that passes every touch on its view to a GestureDetector. It returns the
 * detector's result, so a touch counts as handled only when the detector consumed it.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener
  implements View.OnTouchListener
{
  private ReaderActivity owner;
  private GestureDetector detector;
  
  GestureTouchListener(ReaderActivity owner, GestureDetector detector)
  {
    this.owner = owner;
    this.detector = detector;
  }
  
  public final boolean onTouch(View view, MotionEvent event)
  {
    return this.detector.onTouchEvent(event);
  }
}
