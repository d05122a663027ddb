package com.teldavo.gesture;

/**
 * One finger of a touch sequence: where and when it went down and came up. CITGesture classifies
 * taps, swipes and pinches from these values.
 */
public class Pointer {

    public final int id;
    public final long downTime;
    public final float downX;
    public final float downY;
    public final float minSwipeDistance;
    public boolean up = false;
    public long upTime;
    public float upX;
    public float upY;

    public Pointer(int id, long downTime, float downX, float downY, float minSwipeDistance) {
        this.id = id;
        this.downTime = downTime;
        this.downX = downX;
        this.downY = downY;
        this.minSwipeDistance = minSwipeDistance;
    }

    public int getId() {
        return id;
    }

    public void setUpInfo(long upTime, float upX, float upY) {
        this.up = true;
        this.upTime = upTime;
        this.upX = upX;
        this.upY = upY;
    }

    /**
     * True when the finger came up no later than limit milliseconds after it went down.
     */
    public boolean downInsideTimeLimit(long limit) {
        return up && upTime - downTime <= limit;
    }

    /**
     * A tap moves less than the swipe distance along both axes.
     */
    public boolean getTapped() {
        return up && Math.abs(upX - downX) < minSwipeDistance && Math.abs(upY - downY) < minSwipeDistance;
    }

    public boolean getSwipedUp() {
        return swipedVertically() && upY < downY;
    }

    public boolean getSwipedDown() {
        return swipedVertically() && upY > downY;
    }

    public boolean getSwipedLeft() {
        return swipedHorizontally() && upX < downX;
    }

    public boolean getSwipedRight() {
        return swipedHorizontally() && upX > downX;
    }

    /**
     * The two fingers ended at least minDistance closer together than they started.
     */
    public boolean pinchedIn(Pointer other, float minDistance) {
        return up && other.up && downDistance(other) - upDistance(other) >= minDistance;
    }

    /**
     * The two fingers ended at least minDistance further apart than they started.
     */
    public boolean pinchedOut(Pointer other, float minDistance) {
        return up && other.up && upDistance(other) - downDistance(other) >= minDistance;
    }

    // A swipe moves at least the swipe distance along its main axis, which moved more than the other.
    private boolean swipedVertically() {
        float dy = Math.abs(upY - downY);
        return up && dy >= minSwipeDistance && dy > Math.abs(upX - downX);
    }

    private boolean swipedHorizontally() {
        float dx = Math.abs(upX - downX);
        return up && dx >= minSwipeDistance && dx > Math.abs(upY - downY);
    }

    private float downDistance(Pointer other) {
        return (float) Math.hypot(downX - other.downX, downY - other.downY);
    }

    private float upDistance(Pointer other) {
        return (float) Math.hypot(upX - other.upX, upY - other.upY);
    }
}
