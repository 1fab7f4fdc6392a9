package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

/**
 * Helper for accessing edge effect features introduced in API level 14
 * in a backwards compatible fashion.
 */
public class EdgeEffectCompat {
	/**
	 * Strategy interface that lets callers hold the edge effect as a plain Object, so this class
	 * never names a platform type that older API levels lack.
	 */
	interface EdgeEffectImpl {
		Object create(Context context);
		void setSize(Object edgeEffect, int width, int height);
	    boolean isFinished(Object edgeEffect);
	    void finish(Object edgeEffect);
	    boolean onPull(Object edgeEffect, float deltaDistance);
	    boolean onRelease(Object edgeEffect);
	    boolean draw(Object edgeEffect, Canvas canvas);
	}

	/**
	 * Fallback for API levels below 14: every call is a no-op and the effect behaves as if always
	 * finished.
	 */
	static class EdgeEffectCompatBase implements EdgeEffectImpl {
		@Override
		public Object create(Context context) {
	        // No effect object exists here, so every later call receives null for edgeEffect.
	        return null;
	    }

	    @Override
	    public void setSize(Object edgeEffect, int width, int height) {
	    }

	    @Override
	    public boolean isFinished(Object edgeEffect) {
	        // Reporting finished means callers never wait on an animation that cannot run.
	        return true;
	    }

	    @Override
	    public void finish(Object edgeEffect) {
	    }

	    @Override
	    public boolean onPull(Object edgeEffect, float deltaDistance) {
	        return false;
	    }

	    @Override
	    public boolean onRelease(Object edgeEffect) {
	        return false;
	    }

	    @Override
	    public boolean draw(Object edgeEffect, Canvas canvas) {
	        // False tells the caller that no further frames need to be drawn.
	        return false;
	    }
	}

	/**
	 * Forwards each call to EdgeEffectCompatIcs with the object it created.
	 */
	static class EdgeEffectCompatApi14 implements EdgeEffectImpl {
		@Override
		public Object create(Context context) {
	        return EdgeEffectCompatIcs.createEdgeEffect(context);
	    }

	    @Override
	    public void setSize(Object edgeEffect, int width, int height) {
	        EdgeEffectCompatIcs.setEdgeEffectSize(edgeEffect, width, height);
	    }

	    @Override
	    public boolean isFinished(Object edgeEffect) {
	        return EdgeEffectCompatIcs.isEdgeEffectFinished(edgeEffect);
	    }

	    @Override
	    public void finish(Object edgeEffect) {
	        EdgeEffectCompatIcs.finishEdgeEffect(edgeEffect);
	    }

	    @Override
	    public boolean onPull(Object edgeEffect, float deltaDistance) {
	        return EdgeEffectCompatIcs.onEdgeEffectPull(edgeEffect, deltaDistance);
	    }

	    @Override
	    public boolean onRelease(Object edgeEffect) {
	        return EdgeEffectCompatIcs.onEdgeEffectRelease(edgeEffect);
	    }

	    @Override
	    public boolean draw(Object edgeEffect, Canvas canvas) {
	        return EdgeEffectCompatIcs.drawEdgeEffect(edgeEffect, canvas);
	    }
	}

	private static EdgeEffectImpl IMPL;
	static {
	    // The choice is made once per process, so every instance shares the same implementation.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	        IMPL = new EdgeEffectCompatApi14();
	    } else {
	        IMPL = new EdgeEffectCompatBase();
	    }
	}
	
	private Object mEdgeEffect;

    /**
     * Construct a new edge effect for the provided context.
     * @param context Context used to create the edge effect
     */
    public EdgeEffectCompat(Context context) {
        // Null on API levels below 14; the base implementation ignores it.
        mEdgeEffect = IMPL.create(context);
    }

    /**
     * Set the size of this edge effect in pixels.
     *
     * @param width Width in pixels
     * @param height Height in pixels
     */
    public void setSize(int width, int height) {
        IMPL.setSize(mEdgeEffect, width, height);
    }

    /**
     * Reports if this edge effect's animation is finished.
     */
    public boolean isFinished() {
        return IMPL.isFinished(mEdgeEffect);
    }

    /**
     * Immediately finish the current animation.
     */
    public void finish() {
        IMPL.finish(mEdgeEffect);
    }

    /**
     * A view should call this when content is pulled away from an edge by the user.
     *
     * @param deltaDistance Change in distance since the last call.
     */
    public boolean onPull(float deltaDistance) {
        return IMPL.onPull(mEdgeEffect, deltaDistance);
    }

    /**
     * A view should call this when the user releases a pull.
     */
    public boolean onRelease() {
        return IMPL.onRelease(mEdgeEffect);
    }

    /**
     * Draw into the provided canvas.
     *
     * @param canvas Canvas to draw into
     * @return true if drawing should continue beyond this frame to continue the
     *         animation
     */
    public boolean draw(Canvas canvas) {
        return IMPL.draw(mEdgeEffect, canvas);
    }
}
