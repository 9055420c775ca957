/*
 * Turns touches on a view into four-way swipe callbacks. onTouch forwards each event to a
 * GestureDetector. Its FlingDetector claims every down event so the view keeps receiving the
 * gesture. On a fling it picks the dominant axis, checks distance and speed against fixed
 * thresholds, and calls the matching SwipeCallback method.
 */
package app.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {

    public interface SwipeCallback {
        void onSwipeUp();

        void onSwipeDown();

        void onSwipeLeft();

        void onSwipeRight();
    }

    public final GestureDetector gestureDetector;
    public SwipeCallback callback;

    public SwipeListener(Context context, SwipeCallback callback) {
        gestureDetector = new GestureDetector(context, new FlingDetector());
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public final class FlingDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * The distance limit is in pixels along the dominant axis; the velocity limit is in pixels
         * per second, as GestureDetector reports it.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes onTouch report the down event as handled; otherwise the view
            // would not get the later events that form a fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = moveEvent.getY() - downEvent.getY();
                float diffX = moveEvent.getX() - downEvent.getX();
                // The larger displacement decides the axis, and ties go to vertical. For example,
                // diffX 150, diffY -40 and velocityX 800 call onSwipeRight, while diffX 80 calls
                // nothing.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            callback.onSwipeRight();
                        } else {
                            callback.onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        callback.onSwipeDown();
                    } else {
                        callback.onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                // A failing callback is printed and the fling is reported as not handled.
                exception.printStackTrace();
            }
            return result;
        }
    }
}
