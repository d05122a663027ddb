// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): slides the activity's content aside to show a left or right menu beside it, and back.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    /** Sides: the view set in LEFT mode is the menu, the one set in RIGHT mode the secondary menu. */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /** attachToActivity: slide the whole window (action bar included) or only the content view. */
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    /** Touch modes of the content: no swipe, or a horizontal swipe anywhere opens and closes menus. */
    public static final int TOUCHMODE_NONE = 0;
    public static final int TOUCHMODE_FULLSCREEN = 2;
    private static final int CLOSED = -1;

    private final MenuFrame[] menus = new MenuFrame[2];
    private final FrameLayout above;
    private final int touchSlop;
    private int mode = LEFT;
    private int open = CLOSED;
    private int drawnSide = LEFT;
    private float percentOpen;
    private int behindOffset;
    private int shadowWidth;
    private int touchMode = TOUCHMODE_NONE;
    private boolean fadeEnabled;
    private float fadeDegree;
    private Drawable shadow;
    private CanvasTransformer transformer;
    private OnOpenedListener onOpenedListener;
    private ValueAnimator animator;
    private float downX;
    private float downY;

    public SlidingMenu(Activity activity) {
        super(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        for (int side = LEFT; side <= RIGHT; side++) {
            menus[side] = new MenuFrame(activity);
            menus[side].setVisibility(GONE);
            addView(menus[side], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    side == LEFT ? Gravity.LEFT : Gravity.RIGHT));
        }
        above = new FrameLayout(activity);
        // The content is opaque, so the menu only shows where the content has moved away.
        TypedArray background = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        above.setBackground(background.getDrawable(0));
        background.recycle();
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the window's (or the content view's) views above the menus, and takes their place. */
    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        ViewGroup host = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            host.removeViewAt(0);
            above.addView(child);
        }
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMenu(View view) {
        menus[mode].removeAllViews();
        menus[mode].addView(view);
    }

    /** Width of the content left in sight when a menu is open. */
    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        ((LayoutParams) menus[LEFT].getLayoutParams()).rightMargin = behindOffset;
        ((LayoutParams) menus[RIGHT].getLayoutParams()).leftMargin = behindOffset;
        requestLayout();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    /** How dark (0 to 1) a closed menu is; it lightens as it opens. */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public void setShadowDrawable(int resId) {
        setShadowDrawable(getContext().getDrawable(resId));
    }

    public void setShadowDrawable(Drawable shadow) {
        this.shadow = shadow;
        invalidate();
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        this.transformer = transformer;
    }

    public void setOnOpenedListener(OnOpenedListener onOpenedListener) {
        this.onOpenedListener = onOpenedListener;
    }

    public boolean isMenuShowing() {
        return open == LEFT;
    }

    public boolean isSecondaryMenuShowing() {
        return open == RIGHT;
    }

    public void showMenu() {
        show(LEFT, true);
    }

    public void showSecondaryMenu(boolean animate) {
        show(RIGHT, animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        show(CLOSED, animate);
    }

    public void toggle() {
        toggle(true);
    }

    /** Closes an open menu, or opens the menu. */
    public void toggle(boolean animate) {
        show(open == CLOSED ? LEFT : CLOSED, animate);
    }

    /** Opens a side's menu (nothing happens if that side has none) or, with CLOSED, shows the content. */
    private void show(int side, boolean animate) {
        if (side == open || side != CLOSED && menus[side].getChildCount() == 0) return;
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        if (side != CLOSED) {
            if (drawnSide != side) {
                menus[drawnSide].setVisibility(GONE);
                percentOpen = 0;
            }
            drawnSide = side;
            menus[side].setVisibility(VISIBLE);
        }
        open = side;
        float target = side == CLOSED ? 0 : 1;
        if (!animate) {
            setPercentOpen(target);
            settle();
            return;
        }
        animator = ValueAnimator.ofFloat(percentOpen, target).setDuration(250);
        animator.addUpdateListener(animation -> setPercentOpen((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settle();
            }
        });
        animator.start();
    }

    private void settle() {
        if (open == CLOSED) {
            menus[drawnSide].setVisibility(GONE);
        } else if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    private void setPercentOpen(float percent) {
        percentOpen = percent;
        int menuWidth = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) - behindOffset;
        above.setTranslationX((drawnSide == LEFT ? menuWidth : -menuWidth) * percent);
        menus[drawnSide].invalidate();
        invalidate();
    }

    private boolean onContent(float x) {
        return drawnSide == LEFT ? x >= above.getTranslationX() : x <= getWidth() + above.getTranslationX();
    }

    /** Takes a tap on the content beside an open menu, and (in full-screen touch mode) a horizontal swipe that opens or closes one. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return open != CLOSED && onContent(downX);
        }
        float dx = event.getX() - downX;
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && touchMode == TOUCHMODE_FULLSCREEN
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)
                && (open != CLOSED || menus[dx > 0 ? LEFT : RIGHT].getChildCount() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            boolean swipe = touchMode == TOUCHMODE_FULLSCREEN && Math.abs(dx) > touchSlop;
            if (open == CLOSED && swipe) {
                show(dx > 0 ? LEFT : RIGHT, true);
            } else if (open != CLOSED && (!swipe || (open == LEFT) == (dx < 0))) {
                showContent(true);
            }
        }
        return open != CLOSED || touchMode == TOUCHMODE_FULLSCREEN;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && percentOpen > 0) {
            int edge = (int) above.getTranslationX() + (drawnSide == LEFT ? 0 : getWidth());
            int left = drawnSide == LEFT ? edge - shadowWidth : edge;
            shadow.setBounds(left, 0, left + shadowWidth, getHeight());
            shadow.draw(canvas);
        }
    }

    /** Holds one menu; draws it through the canvas transformer and darkens it by the fade. */
    private class MenuFrame extends FrameLayout {
        MenuFrame(Context context) {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int saved = canvas.save();
            if (transformer != null) transformer.transformCanvas(canvas, percentOpen);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(saved);
            if (fadeEnabled) canvas.drawColor(Color.argb((int) (255 * fadeDegree * (1 - percentOpen)), 0, 0, 0));
        }
    }

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnOpenedListener {
        void onOpened();
    }
}
