/*
 * Static wrappers around the platform EdgeEffect that pass edge effects as plain Object, so
 * callers can hold them without naming the class; any other object fails with ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

class EdgeEffectCompatIcs {
    public static Object createEdgeEffect(Context context) {
        return new EdgeEffect(context);
    }

    public static void setEdgeEffectSize(Object obj, int width, int height) {
        ((EdgeEffect) obj).setSize(width, height);
    }

    public static boolean isEdgeEffectFinished(Object obj) {
        return ((EdgeEffect) obj).isFinished();
    }

    public static void finishEdgeEffect(Object obj) {
        ((EdgeEffect) obj).finish();
    }

    /**
     * Always reports true, whatever the pull did.
     */
    public static boolean onEdgeEffectPull(Object obj, float f) {
        ((EdgeEffect) obj).onPull(f);
        return true;
    }

    /**
     * Reports whether the glow has already finished once released, so callers know whether more
     * redraws are needed.
     */
    public static boolean onEdgeEffectRelease(Object obj) {
        EdgeEffect edgeEffect = (EdgeEffect) obj;
        edgeEffect.onRelease();
        return edgeEffect.isFinished();
    }

    public static boolean drawEdgeEffect(Object obj, Canvas canvas) {
        return ((EdgeEffect) obj).draw(canvas);
    }
}
