/*
 * Swipe-to-reveal container for a list cell. The surface child is shifted by translationX equal to
 * offset. A negative offset uncovers the Right drag view and a positive one the Left drag view,
 * each limited to that view's width. A sideways move past the touch slop starts a drag, after
 * which the offset follows the finger. On release, release() chooses open or closed and animateTo
 * slides there. The open flag changes only in finish and in the non-smooth close. Listeners hear
 * start, update, open and close events along the way.
 */
package com.teldavo.widgets.citlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Root of a list cell. Its surface view (the last child that is not a drag view) slides sideways
 * to uncover the drag views laid behind it on the edge they were added for. A cell may name its
 * own right swipe view with the hbRightSwipeViewId attribute.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Right
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface OnLayout {
        void onLayout(SwipeLayout v);
    }

    private static final int DEFAULT_DURATION = 250;

    /**
     * At most one drag view per edge. Any child found among these values is never taken as the
     * surface.
     */
    private final Map<DragEdge, View> dragViews = new LinkedHashMap<>();
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnLayout> layoutListeners = new ArrayList<>();
    private final int touchSlop;
    private final String rightSwipeViewId;
    private boolean rightSwipeEnabled = true;
    /**
     * Current surface translation in pixels: below 0 shows the right drag view, above 0 the left
     * one, and 0 means closed.
     */
    private int offset;
    /**
     * Only changes once an open or close has finished, so during a drag or animation it can
     * disagree with offset.
     */
    private boolean open;
    private boolean dragging;
    private float downX, downY;
    /**
     * The offset at the down event. The drag adds the finger's x movement to it, so grabbing an
     * open cell continues from where the cell is.
     */
    private int downOffset;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The id is read as a raw attribute string from the app's own attribute namespace. It is
        // null when the cell has no attributes.
        rightSwipeViewId = attrs == null ? null
                : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "hbRightSwipeViewId");
    }

    /**
     * Hooks the cell's own right swipe view, named by hbRightSwipeViewId, once the screen is known.
     */
    public void initCoreSetup(CITCoreActivity activity, CITCoreFragment fragment) {
        // Skipped when no id was given or a right drag view already exists, because addDrag keeps
        // only the first view per edge.
        if (rightSwipeViewId != null && !rightSwipeViewId.trim().isEmpty() && !dragViews.containsKey(DragEdge.Right)) {
            // Both id prefixes are stripped so the bare name can be looked up as an id resource in
            // the app's package. If no view is found, nothing is added.
            String name = rightSwipeViewId.trim().replace("@+id/", "").replace("@id/", "");
            View view = findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
            if (view != null) {
                addDrag(DragEdge.Right, view);
            }
        }
    }

    public String getRightSwipeViewId() {
        return rightSwipeViewId;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
        // A right side that is open or part way open is snapped shut, and listeners are told.
        if (!enabled && offset < 0) {
            close(false, true);
        }
    }

    /**
     * The drag view goes behind the surface; the first one added for an edge is kept.
     */
    public void addDrag(DragEdge edge, View child) {
        if (dragViews.containsKey(edge)) {
            return;
        }
        dragViews.put(edge, child);
        // A view that already has a parent, such as one of this cell's own children, stays where
        // it is. A new view is inserted at index 0, behind the others, keeping its width and
        // filling the height.
        if (child.getParent() == null) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            addView(child, 0, new LayoutParams(lp != null ? lp.width : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        requestLayout();
    }

    public View getSurfaceView() {
        // Searching from the top-most child down makes the surface the last child that is not a
        // drag view.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!dragViews.containsValue(child)) {
                return child;
            }
        }
        return null;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayout listener) {
        layoutListeners.add(listener);
    }

    public void close() {
        close(DEFAULT_DURATION);
    }

    /**
     * Slides the surface back over duration milliseconds.
     */
    public void close(int duration) {
        animateTo(0, duration);
    }

    /**
     * Closes at once when smooth is false; notify says whether the listeners hear of it.
     */
    public void close(boolean smooth, boolean notify) {
        if (smooth) {
            close();
            return;
        }
        cancelAnimation();
        // Taken before setOffset, so onClose is sent only when the cell was open or part way open.
        boolean wasClosed = offset == 0 && !open;
        setOffset(0, notify);
        if (notify && !wasClosed) {
            // Listener lists are copied before each loop here and below, so a listener may add
            // listeners while being called.
            for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onClose(this);
        }
        open = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        int width = right - left;
        int height = bottom - top;
        if (surface != null) {
            // The surface fills the padded box and is then shifted by the current offset, so a
            // re-layout keeps an open cell open.
            surface.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
            surface.setTranslationX(offset);
        }
        View rightView = dragViews.get(DragEdge.Right);
        if (rightView != null && rightView.getParent() == this) {
            // Drag views are laid at their measured width against their own edge, behind the
            // surface. The parent check skips drag views that sit in another parent.
            rightView.layout(width - rightView.getMeasuredWidth(), 0, width, height);
        }
        View leftView = dragViews.get(DragEdge.Left);
        if (leftView != null && leftView.getParent() == this) {
            leftView.layout(0, 0, leftView.getMeasuredWidth(), height);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != surface && !dragViews.containsValue(child)) {
                child.layout(0, 0, width, height);
            }
        }
        updateDragVisibility();
        for (OnLayout l : new ArrayList<>(layoutListeners)) l.onLayout(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is only recorded, not taken, so taps still reach child views. A later
                // sideways move takes over the gesture.
                startGesture(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!dragging && shouldStartDrag(ev)) {
                    beginDrag();
                }
                // Once dragging, returning true steals the rest of the gesture from the children.
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!dragging && shouldStartDrag(ev)) {
                    beginDrag();
                }
                if (dragging) {
                    // Example with a 200-wide right view and no left view: down at x 300 with
                    // downOffset 0 and the finger now at 180 gives 0 + (180 - 300) = -120, which
                    // lies inside the clamp range -200 to 0.
                    setOffset(clamp(downOffset + (int) (ev.getX() - downX)), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackVelocity(ev);
                if (dragging) {
                    release();
                }
                // Cleared on every up or cancel, so the next gesture starts fresh.
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        cancelAnimation();
        downX = ev.getX();
        downY = ev.getY();
        downOffset = offset;
        dragging = false;
        if (velocityTracker != null) velocityTracker.recycle();
        velocityTracker = VelocityTracker.obtain();
        trackVelocity(ev);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker != null) velocityTracker.addMovement(ev);
    }

    private boolean shouldStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A drag needs a move past the touch slop, more sideways than vertical, and able to change
        // the offset. For example, on a closed cell with no left view, a move to the right clamps
        // back to 0 and starts nothing.
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && clamp(downOffset + (int) dx) != downOffset;
    }

    private void beginDrag() {
        dragging = true;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            // Whether this counts as opening or closing comes from open, the last finished state.
            if (open) l.onStartClose(this);
            else l.onStartOpen(this);
        }
    }

    private void release() {
        float xvel = 0, yvel = 0;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            xvel = velocityTracker.getXVelocity();
            yvel = velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onHandRelease(this, xvel, yvel);
        View drag = currentDragView(offset);
        // If there is no drag view on the offset's side, or it has no width yet, the surface goes
        // back to closed.
        if (drag == null || drag.getWidth() == 0) {
            animateTo(0, DEFAULT_DURATION);
            return;
        }
        // full is the fully open offset: minus the drag view's width on the right edge, plus it on
        // the left.
        int full = drag == dragViews.get(DragEdge.Right) ? -drag.getWidth() : drag.getWidth();
        // Past half the drag view, or flung towards it, opens; otherwise the surface slides back.
        boolean flungOpen = Math.abs(xvel) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() && Math.signum(xvel) == Math.signum(full);
        boolean flungClosed = Math.abs(xvel) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() && Math.signum(xvel) == -Math.signum(full);
        // Example: a 200-wide right view gives full = -200. A slow release at offset -110 opens,
        // since 220 >= 200. A fast fling to the right, with positive velocity, closes even past
        // half.
        boolean openIt = !flungClosed && (flungOpen || Math.abs(offset) * 2 >= Math.abs(full));
        animateTo(openIt ? full : 0, DEFAULT_DURATION);
    }

    private View currentDragView(int direction) {
        // With right swipes off, the right view is treated as absent, which also keeps clamp from
        // allowing negative offsets.
        if (direction < 0) return rightSwipeEnabled ? dragViews.get(DragEdge.Right) : null;
        if (direction > 0) return dragViews.get(DragEdge.Left);
        return null;
    }

    private int clamp(int value) {
        View right = currentDragView(-1);
        View left = currentDragView(1);
        // Example: with a 200-wide right view and an 80-wide left view, offsets stay within -200
        // to 80. A missing side gives 0 for its bound.
        int min = right != null ? -right.getWidth() : 0;
        int max = left != null ? left.getWidth() : 0;
        return Math.max(min, Math.min(max, value));
    }

    private void animateTo(final int target, int duration) {
        cancelAnimation();
        final boolean opening = target != 0;
        // When the target is already reached, only the open state is settled and no start event is
        // sent.
        if (offset == target) {
            finish(opening);
            return;
        }
        // A drag already sent its start event in beginDrag, so it is not repeated here.
        if (!dragging) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                if (opening) l.onStartOpen(this);
                else l.onStartClose(this);
            }
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue(), true);
                // Completion is detected inside the update callback, when the animated fraction
                // reaches 1.
                if (animation.getAnimatedFraction() >= 1f) {
                    animator = null;
                    finish(opening);
                }
            }
        });
        animator.start();
    }

    private void finish(boolean opening) {
        // onOpen or onClose is sent only when the state really changes.
        if (opening == open) return;
        open = opening;
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            if (opening) l.onOpen(this);
            else l.onClose(this);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private void setOffset(int value, boolean notify) {
        if (offset == value) return;
        offset = value;
        View surface = getSurfaceView();
        if (surface != null) surface.setTranslationX(value);
        updateDragVisibility();
        if (notify) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onUpdate(this, value, 0);
        }
    }

    private void updateDragVisibility() {
        View right = dragViews.get(DragEdge.Right);
        // Only the drag view on the uncovered side is visible. At offset 0 both are hidden.
        if (right != null) right.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        View left = dragViews.get(DragEdge.Left);
        if (left != null) left.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }
}
