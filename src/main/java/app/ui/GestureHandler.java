/*
 * Turns raw touch events into drag, fling and scale callbacks on an OnGestureListener.
 * SimpleGestureHandler holds the drag and fling logic. It starts reporting drags once movement
 * passes the touch slop, and on release it reports a fling if the velocity is high enough.
 * MultiPointerGestureHandler follows one pointer id through multi-touch events and feeds that
 * finger's coordinates into the same logic. ScaleGestureHandler also hands each event to a
 * ScaleGestureDetector, whose results arrive through ScaleListenerAdapter.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * A small series of classes responsible for analyzing the touch events and figuring out whether
 * they should be interpreted as drag, fling, or scale events
 */

public abstract class GestureHandler {
    /**
     * Receives every gesture callback and is read without a null check, so it must be assigned
     * before any drag, fling or scale is reported.
     */
    OnGestureListener listener;

    public abstract boolean onTouchEvent(MotionEvent event);
    /**
     * Only ScaleGestureHandler can return true here; the other handlers always return false.
     */
    public abstract boolean isInProgress();

    /**
     * onDrag gets the movement since the last reported point. onFling gets the negated release
     * velocity in pixels per second. onScale gets the detector's factor and focus point.
     */
    public interface OnGestureListener {
        void onDrag(float deltaX, float deltaY);
        void onFling(float deltaX, float deltaY);
        void onScale(float factor, float focusX, float focusY);
    }

    /**
     * processes events from multiple touch points.
     *
     * <p>this handler follows a single active pointer, so followup touch events from
     * the same pointer will be properly handled. if the active pointer is lifted, it
     * switches to another remaining pointer.
     *
     */
    @TargetApi(5) static class MultiPointerGestureHandler extends SimpleGestureHandler {
        /**
         * Id of the followed finger, or INVALID_POINTER_ID while no finger is down.
         */
        private int pointerId = MotionEvent.INVALID_POINTER_ID;
        /**
         * Index of that finger in the current event. It is recomputed on every event because
         * indices shift as fingers go down and up.
         */
        private int pointerIndex = 0;

        public MultiPointerGestureHandler(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Masking strips the pointer index packed into the action, so ACTION_POINTER_UP
            // matches whichever finger lifts.
            final int action = event.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pointerId = event.getPointerId(0);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    pointerId = MotionEvent.INVALID_POINTER_ID;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Index of the finger that lifted, taken from the bits above the action code.
                    final int pointerIndex = (event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT) & 0xff;
                    final int pointerId = event.getPointerId(pointerIndex);

                    if (pointerId == this.pointerId) {
                        // If the followed finger lifted, switch to index 1 when it was 0,
                        // otherwise to index 0. Example: fingers at indices 0 and 1, finger 0
                        // lifts, so finger 1 is followed. lastX and lastY jump to the new finger,
                        // so the next move reports no sudden leap.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        this.pointerId = event.getPointerId(newPointerIndex);
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                    }
                    break;
            }

            // With no followed finger, id 0 is looked up instead; findPointerIndex may give -1
            // when that id is absent from the event.
            pointerIndex = event.findPointerIndex((pointerId != MotionEvent.INVALID_POINTER_ID) ?
                                                  pointerId : 0);
            // Pointer bookkeeping happens first, so the shared drag and fling logic reads the
            // followed finger's coordinates.
            return super.onTouchEvent(event);
        }

        @Override
        final float getEventX(MotionEvent event) {
            // If the stored index does not fit this event and the lookup throws, the first
            // pointer's coordinate is used.
            try {
                return event.getX(pointerIndex);
            } catch (Exception e) {
                return event.getX();
            }
        }

        @Override
        final float getEventY(MotionEvent event) {
            try {
                return event.getY(pointerIndex);
            } catch (Exception e) {
                return event.getY();
            }
        }
    }

    static class SimpleGestureHandler extends GestureHandler {
        /**
         * Last reported point; each drag reports the change from here.
         */
        float lastX;
        float lastY;

        /**
         * Thresholds from ViewConfiguration, scaled for screen density: the least speed that
         * counts as a fling, and the distance a touch must move before it counts as a drag.
         */
        private float minFlingVelocity;
        private float touchSlop;

        /**
         * Obtained on each down and recycled on cancel or up, so it is null between gestures.
         */
        private VelocityTracker velocityTracker;
        private boolean isDragging;

        public SimpleGestureHandler(Context context) {
            super();

            final ViewConfiguration config = ViewConfiguration.get(context);
            minFlingVelocity = config.getScaledMinimumFlingVelocity();
            touchSlop = config.getScaledTouchSlop();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x;
            float y;

            // Switches on the unmasked action, so multi-touch pointer down and up actions match no
            // case and leave the drag state unchanged.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);

                    lastX = getEventX(event);
                    lastY = getEventY(event);
                    // Each new touch starts undragged, so the slop is measured afresh.
                    isDragging = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    x = getEventX(event);
                    y = getEventY(event);

                    float deltaX = x - lastX;
                    float deltaY = y - lastY;

                    if (!isDragging) {
                        // Once the distance from the last point reaches the slop, dragging stays
                        // on for the rest of the gesture. Example: with a slop of 16, a move of 10
                        // by 12 gives 15.6, which is not a drag; 12 by 12 gives about 17, which
                        // starts one.
                        isDragging = (FloatMath.sqrt((deltaX * deltaX) + (deltaY * deltaY)) >= touchSlop);
                    }

                    // Only reported moves advance lastX, lastY and the tracker. Before the slop is
                    // reached, the delta keeps measuring from the down point, so the first drag
                    // reports the whole distance.
                    if (isDragging) {
                        listener.onDrag(deltaX, deltaY);
                        lastX = x;
                        lastY = y;

                        if (null != velocityTracker) {
                            velocityTracker.addMovement(event);
                        }
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (null != velocityTracker) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (isDragging && null != velocityTracker) {
                        lastX = getEventX(event);
                        lastY = getEventY(event);

                        velocityTracker.addMovement(event);
                        // 1000 gives velocities in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        x = velocityTracker.getXVelocity();
                        y = velocityTracker.getYVelocity();

                        // The faster axis decides. Example: velocities -300 and 900 with a minimum
                        // of 50 give 900, so a fling of (300, -900) is reported.
                        float velocity = Math.max(Math.abs(x), Math.abs(y));
                        if (velocity >= minFlingVelocity) {
                            listener.onFling(-x, -y);
                        }
                    }

                    // The tracker is recycled whether or not a fling was reported; gestures that
                    // never passed the slop report no fling.
                    if (null != velocityTracker) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    break;
            }
            // Every event is consumed, whatever its action.
            return true;
        }

        /**
         * MultiPointerGestureHandler overrides these to read the followed finger instead of the
         * first.
         */
        float getEventX(MotionEvent event) {
            return event.getX();
        }

        float getEventY(MotionEvent event) {
            return event.getY();
        }

        @Override
        public boolean isInProgress() {
            return false;
        }
    }

    /**
     * Adds pinch scaling on top of pointer following; ScaleGestureDetector is available from API
     * level 8.
     */
    @TargetApi(8)
    static final class ScaleGestureHandler extends MultiPointerGestureHandler {
        private final ScaleGestureDetector scaleDetector;
        /**
         * Field initializers run before the constructor body, so the adapter already exists when
         * the detector is built with it.
         */
        private final ScaleListenerAdapter scaleListener = new ScaleListenerAdapter(this);

        public ScaleGestureHandler(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            // The detector sees every event first, then drag and fling handling still runs, so a
            // pinch can also report drags of the followed finger.
            scaleDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }

        @Override
        public final boolean isInProgress() {
            return scaleDetector.isInProgress();
        }
    }
}
