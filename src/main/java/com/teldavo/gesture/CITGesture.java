/*
 * Turns touch events on a view into numbered gestures and hands each number to one of the empty
 * hook methods, which subclasses override. Single taps, double taps and long presses come from the
 * GestureDetector's callbacks. Swipes, two-finger taps, long taps and pinches come from onTouch,
 * which records one Pointer per finger in the shared pointers list and classifies them on the
 * final ACTION_UP. Both paths meet in onGesture, and the detector callbacks report against the
 * view last stored by onTouch.
 */
package com.teldavo.gesture;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.teldavo.screennavigation.CITCoreActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * <code>CITGesture</code> handles all the gestures applied on the UI views.
 */

public class CITGesture implements View.OnTouchListener {
    /**
     * Fingers of the current touch sequence in the order they went down; replaced on each first
     * ACTION_DOWN and by the double-tap and long-press callbacks.
     */
    public ArrayList<Pointer> pointers = new ArrayList<>();
    public float minSwipeDistance;
    public Context context;
    public GestureDetector gestureDetector;
    /**
     * Last view passed to onTouch; the detector callbacks have no view of their own, so they
     * report gestures against this one.
     */
    public View view;

    public CITGesture(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        context = activity;
        if (activity instanceof CITCoreActivity) {
            context = ((CITCoreActivity) activity).getContextCIT();
        }
        // 48 dp in pixels, e.g. 96 px at density 2.0; each Pointer gets it as its swipe threshold,
        // and the pinch checks use it too.
        minSwipeDistance = 48.0f * dm.density;

        // The detector only sees the events onTouch feeds it, so these callbacks fire only while
        // this listener is attached to a view.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                onGesture(view, 1);
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The ACTION_DOWN handling that follows in onTouch adds the second tap's finger
                // again; its tap then classifies as 1, which onTouch leaves to the detector, so
                // the double tap is reported once.
                resetPointers();
                onGesture(view, 15);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Clearing the list here means the later ACTION_UP finds no pointer to classify,
                // so a long press is not also reported by onTouch.
                resetPointers();
                onGesture(view, 13);
            }
        });
    }

    private void resetPointers() {
        pointers = new ArrayList<>();
    }

    /**
     * Hooks for subclasses; each does nothing unless overridden, so a gesture without an override
     * is silently dropped.
     */
    public void singleFingerTap(View view) {}

    public void singleFingerDoubleTap(View view) {}

    public void singleFingerLongTap(View view) {}

    public void singleFingerSwipeUp(View view) {}

    public void singleFingerSwipeDown(View view) {}

    public void singleFingerSwipeLeft(View view) {}

    public void singleFingerSwipeRight(View view) {}

    public void doubleFingerTap(View view) {}

    public void doubleFingerLongTap(View view) {}

    public void doubleFingerSwipeUp(View view) {}

    public void doubleFingerSwipeDown(View view) {}

    public void doubleFingerSwipeLeft(View view) {}

    public void doubleFingerSwipeRight(View view) {}

    public void doubleFingerPinchIn(View view) {}

    public void doubleFingerPinchOut(View view) {}

    /**
     * Numbers map to hooks as follows: 1, 15 and 13 are single-finger tap, double tap and long
     * tap; 2 to 5 are single-finger swipes up, down, left and right; 6 and 14 are two-finger tap
     * and long tap; 7 to 10 are two-finger swipes in the same order; 11 and 12 are pinch in and
     * out. Any other number, including 0, matches no case and does nothing.
     */
    public void onGesture(View view, int gesture) {
        switch (gesture) {
            case 1:
                singleFingerTap(view);
                break;
            case 15:
                singleFingerDoubleTap(view);
                break;
            case 13:
                singleFingerLongTap(view);
                break;
            case 2:
                singleFingerSwipeUp(view);
                break;
            case 3:
                singleFingerSwipeDown(view);
                break;
            case 4:
                singleFingerSwipeLeft(view);
                break;
            case 5:
                singleFingerSwipeRight(view);
                break;
            case 6:
                doubleFingerTap(view);
                break;
            case 14:
                doubleFingerLongTap(view);
                break;
            case 7:
                doubleFingerSwipeUp(view);
                break;
            case 8:
                doubleFingerSwipeDown(view);
                break;
            case 9:
                doubleFingerSwipeLeft(view);
                break;
            case 10:
                doubleFingerSwipeRight(view);
                break;
            case 11:
                doubleFingerPinchIn(view);
                break;
            case 12:
                doubleFingerPinchOut(view);
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // Reads the view's current click listener through reflection and sets it again
        Object globalListener = null;
        boolean listenerRead = false;
        // Fields are looked up by their framework names. If any lookup fails, the existing
        // listener is left in place and the view is only marked clickable below.
        try {
            Class<?> classobject = Class.forName("android.view.View");
            Field listener = classobject.getDeclaredField("mListenerInfo");
            Object objectHolder = null;
            if (listener != null) {
                listener.setAccessible(true);
                objectHolder = listener.get(view);
            }

            Class<?> inner_class = Class.forName("android.view.View$ListenerInfo");
            Field innerlistener = inner_class.getDeclaredField("mOnClickListener");
            // A view that never had a listener set has no ListenerInfo, so objectHolder stays
            // null, globalListener stays null and listenerRead still becomes true.
            if (innerlistener != null && objectHolder != null) {
                globalListener = innerlistener.get(objectHolder);
            }
            listenerRead = true;
        } catch (NoSuchFieldException e1) {
            Log.e("Reflection", "No Such Field.");
        } catch (IllegalAccessException e12) {
            Log.e("Reflection", "Illegal Access.");
        } catch (ClassNotFoundException e13) {
            Log.e("Reflection", "Class Not Found.");
        }
        if (listenerRead) {
            view.setOnClickListener((View.OnClickListener) globalListener);
        } else {
            view.setClickable(true);
        }

        // Every event goes to the detector before the pointer tracking below; its return value is
        // ignored.
        gestureDetector.onTouchEvent(e);

        this.view = view;
        // Index and id of the finger this event is about; for ACTION_POINTER_UP and ACTION_UP that
        // is the finger leaving. Pointers are matched by id because ids stay fixed through a
        // sequence while indexes can shift.
        int pi = e.getActionIndex();
        int id = e.getPointerId(pi);
        long t = e.getEventTime();
        float x = e.getX(pi);
        float y = e.getY(pi);

        int result = 0;
        // Other actions, such as ACTION_MOVE, change nothing, so a Pointer is judged only from the
        // down and up data it is given.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPointers();
                pointers.add(new Pointer(id, t, x, y, minSwipeDistance));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pointers.add(new Pointer(id, t, x, y, minSwipeDistance));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Searches from the newest pointer, and every entry with this id gets the up time
                // and position.
                for (int i = pointers.size() - 1; i >= 0; i--) {
                    Pointer p = pointers.get(i);
                    if (p.getId() == id) {
                        p.setUpInfo(t, x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                for (int i = pointers.size() - 1; i >= 0; i--) {
                    Pointer p = pointers.get(i);
                    if (p.getId() == id) {
                        p.setUpInfo(t, x, y);
                    }
                }

                Pointer p;
                Pointer p0;
                Pointer p1;
                // Three or more fingers match no case and leave result 0.
                switch (pointers.size()) {
                    case 0:
                        break;
                    case 1:
                        p = pointers.get(0);
                        // A finger that passes downInsideTimeLimit(300) is checked for a tap, then
                        // a swipe up, down, left and right, in that order; one that fails it can
                        // only be a long tap, 13.
                        if (p.downInsideTimeLimit(300)) {
                            if (p.getTapped()) {
                                result = 1;
                            } else if (p.getSwipedUp()) {
                                result = 2;
                            } else if (p.getSwipedDown()) {
                                result = 3;
                            } else if (p.getSwipedLeft()) {
                                result = 4;
                            } else if (p.getSwipedRight()) {
                                result = 5;
                            }
                        } else {
                            if (p.getTapped()) {
                                result = 13;
                            }
                        }
                        break;
                    case 2:
                        p0 = pointers.get(0);
                        p1 = pointers.get(1);

                        // If either finger fails the 300 limit, only both tapping gives the
                        // two-finger long tap 14; a slow two-finger swipe leaves 0.
                        if (!p0.downInsideTimeLimit(300) || !p1.downInsideTimeLimit(300)) {
                            if (p0.getTapped() && p1.getTapped()) {
                                result = 14;
                            }
                        } else {
                            // Both fingers tapping wins over the other checks. Swipes need both
                            // fingers to move the same way, and pinches are checked last with the
                            // same distance threshold.
                            if (p0.getTapped() && p1.getTapped()) {
                                result = 6;
                                // Leaves the size switch, the same as reaching the break at its
                                // end.
                                break;
                            } else {
                                if (p0.getSwipedUp() && p1.getSwipedUp()) {
                                    result = 7;
                                } else if (p0.getSwipedDown() && p1.getSwipedDown()) {
                                    result = 8;
                                } else if (p0.getSwipedLeft() && p1.getSwipedLeft()) {
                                    result = 9;
                                } else if (p0.getSwipedRight() && p1.getSwipedRight()) {
                                    result = 10;
                                } else if (p0.pinchedIn(p1, minSwipeDistance)) {
                                    result = 11;
                                } else if (p0.pinchedOut(p1, minSwipeDistance)) {
                                    result = 12;
                                }
                            }
                        }
                        break;
                }

                // Single taps and single long taps are reported by the gesture detector
                switch (result) {
                    case 1:
                        break;
                    case 13:
                        break;
                    // Result 0 also reaches onGesture, which ignores it.
                    default:
                        onGesture(view, result);
                        break;
                }
                break;
        }

        // Returning false leaves the event unconsumed, so the view still runs its own touch
        // handling.
        return false;
    }


}
