/*
 * Wraps an Android GestureDetector that uses this object as its listener: the owning view passes
 * each touch event to onTouchEvent, flings are turned into direction codes sent to
 * SimpleGestureListener, and confirmed single taps go to an optional tap listener. After detection
 * the same MotionEvent may have its action rewritten, depending on touchMode, before other
 * handlers see it.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ViewSwipeGesture extends GestureDetector.SimpleOnGestureListener {

    public Context context;
    public GestureDetector gestureDetector;
    public SimpleGestureListener swipeListener;
    public View view;
    /**
     * Despite the name, this is the lower bound: a fling must travel more than 150 pixels on its
     * chosen axis.
     */
    public int maxSwipeDistance = 150;
    /**
     * Despite the name, this is the upper bound: a fling moving more than 550 pixels on either
     * axis is ignored.
     */
    public int minSwipeDistance = 550;
    public int minSwipeVelocity = 100;
    // 1 cancels every event, 2 cancels only events the detector consumed
    public int touchMode = 2;
    public boolean gestureEnabled = true;
    public HBRelativeLayout.ISingleTapListner singleTapListener;


    public ViewSwipeGesture(Context context, SimpleGestureListener swipeListener, View view) {
        this.context = context;
        // Passing this as the listener is what routes the detector's fling and tap callbacks into
        // the overrides below.
        this.gestureDetector = new GestureDetector(this.context, this);
        this.swipeListener = swipeListener;
        this.view = view;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        boolean result = false;
        float diffX = Math.abs(e1.getX() - e2.getX());
        float diffY = Math.abs(e1.getY() - e2.getY());

        // Example: start x 400, end x 200, start y 100, end y 130, velocityX -800 gives diffX 200
        // and diffY 30; neither exceeds 550, 800 > 100 and 200 > 150, and 400 > 200, so onSwipe(3)
        // fires. The horizontal test runs first, so a diagonal fling that passes both is reported
        // as left or right.
        if (!(diffX > minSwipeDistance || diffY > minSwipeDistance)) {
            float absVX = Math.abs(velocityX);
            float absVY = Math.abs(velocityY);
            // directions: 1 up, 2 down, 3 left, 4 right
            if (absVX > minSwipeVelocity && diffX > maxSwipeDistance) {
                if (e1.getX() > e2.getX()) {
                    swipeListener.onSwipe(3);
                } else {
                    swipeListener.onSwipe(4);
                }

                result = true;
            } else if (absVY > minSwipeVelocity && diffY > maxSwipeDistance) {
                if (e1.getY() > e2.getY()) {
                    swipeListener.onSwipe(1);
                } else {
                    swipeListener.onSwipe(2);
                }
                result = true;
            }
        }
        return result;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (singleTapListener != null)
            singleTapListener.onSingleTap(view);
        // The base implementation returns false, so the tap is never reported as consumed.
        return super.onSingleTapConfirmed(e);
    }


    public void onTouchEvent(MotionEvent event) {
        // When disabled the detector sees nothing and the event is left untouched.
        if (!gestureEnabled)
            return;
        boolean result = gestureDetector.onTouchEvent(event);
        if (touchMode == 1) {
            // The action is changed in place after the detector has read it, so the detector keeps
            // correct state while later handlers of the same event object see a cancel.
            event.setAction(MotionEvent.ACTION_CANCEL);
        } else if (touchMode == 2) {
            // This test comes before the result check, so that action value becomes ACTION_UP even
            // when the detector consumed the event.
            if (event.getAction() == -13) {
                event.setAction(MotionEvent.ACTION_UP);
            } else if (result) {
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);
    }

    public void setSingleTapListner(HBRelativeLayout.ISingleTapListner listner) {
        this.singleTapListener = listner;
    }


}
