/*
 * Forwards each scale step from a ScaleGestureDetector to the owning handler's listener.
 */
package app.ui;

import android.view.ScaleGestureDetector;

final class ScaleListenerAdapter implements ScaleGestureDetector.OnScaleGestureListener {
    private GestureHandler.ScaleGestureHandler owner;

    ScaleListenerAdapter(GestureHandler.ScaleGestureHandler owner) {
    this.owner = owner;
  }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // Returning true tells the detector the step was handled, so the next factor is measured
        // from this event.
        owner.listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true accepts every scale gesture as soon as it begins.
        return true;
    }

    /**
     * Nothing is done when the gesture ends.
     */
    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }
}
