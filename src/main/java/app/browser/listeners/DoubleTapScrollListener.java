/*
 * Gesture listener for MainActivity. When the double-touch-scroll preference is on, a double tap
 * posts DoubleTapScrollTask to run 100 ms later, and every scroll event passes its vertical
 * distance to the activity. Both callbacks then return the base listener's default result.
 */
package app.browser.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.browser.AppPreferences;

import kotlin.jvm.functions.Function0;

import com.belderia.browser.ui.MainActivity;

public final class DoubleTapScrollListener extends GestureDetector.SimpleOnGestureListener {

    public final MainActivity activity;

    public DoubleTapScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (AppPreferences.instance.isDoubleTouchScroll()) {
            activity.postDelayedTask((Function0) new DoubleTapScrollTask(activity), 100L);
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the change since the previous onScroll call, not since the touch began, and
        // is positive when the content scrolls up.
        activity.setTouchDeltaY(distanceY);
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
