/*
 * The badge is a TextView that the constructor styles as white centred text on a red rounded
 * GradientDrawable. It starts out GONE. show() calls attach(), which removes the target, places it
 * in a new FrameLayout together with the badge, and puts that container into the target's old slot
 * using the target's old layout params; show() then optionally fades the badge in. The position
 * constants map to FrameLayout gravity through gravity(). setBadgePosition applies the new
 * position at once if the badge already sits in the frame; otherwise attach reads it later.
 */
package com.renmetra.lib.uicontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renmetra.lib.utils.common.PixelUtil;

/**
 * A small rounded label drawn over a corner of a target view. On first show the target is
 * wrapped, in its place, by a FrameLayout that holds the target and the badge.
 * Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
 */
public class HBBadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * The target must already have a ViewGroup parent when show is first called, or the badge is
     * never attached.
     */
    public final View target;
    /**
     * A value outside 1 to 5 falls to the default branch of gravity() and puts the badge at the
     * top right.
     */
    public int badgePosition = POSITION_TOP_RIGHT;
    /**
     * The drawable is kept as a field so that setBadgeBackgroundColor can recolour this same
     * object.
     */
    public final GradientDrawable background = new GradientDrawable();

    public HBBadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // The badge gets 5dp of horizontal padding and no vertical padding. PixelUtil converts
        // each dp value to pixels.
        int padding = PixelUtil.dpToPx(context, 5);
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setMinWidth(PixelUtil.dpToPx(context, 16));
        background.setCornerRadius(PixelUtil.dpToPx(context, 8));
        background.setColor(Color.RED);
        setBackground(background);
        setVisibility(View.GONE);
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        // Before the first show the badge has no FrameLayout params, so only the field changes
        // here, and attach picks up the new position later.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity();
            requestLayout();
        }
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        // The drawable object stays the same, so invalidate is needed to redraw it with the new
        // fill colour.
        invalidate();
    }

    private int gravity() {
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                return Gravity.TOP | Gravity.START;
            case POSITION_BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.START;
            case POSITION_BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.END;
            case POSITION_CENTER:
                return Gravity.CENTER;
            default:
                return Gravity.TOP | Gravity.END;
        }
    }

    // Puts a FrameLayout holding the target and this badge where the target was.
    private void attach() {
        // This returns early when the badge already has a parent, so repeated show calls wrap the
        // target only once. It also returns early when the target is not inside a ViewGroup.
        if (getParent() != null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // The index is read before the target is removed, so the container can take the target's
        // exact slot and the siblings keep their order.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // Any width or height that is not WRAP_CONTENT becomes MATCH_PARENT inside the frame,
        // because the frame itself takes the target's original params. For example, a target 48dp
        // wide gets a 48dp frame that the target fills.
        container.addView(target, new FrameLayout.LayoutParams(params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity()));
        // The container reuses the target's original params object, so any weights or margins set
        // for the old parent still apply to the container.
        parent.addView(container, index, params);
    }

    public void show(boolean animate) {
        attach();
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            startAnimation(fadeIn);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        hide(false);
    }

    public void hide(boolean animate) {
        // The fade runs only from the visible state, so hiding a badge that is already hidden
        // starts no animation.
        if (animate && getVisibility() == View.VISIBLE) {
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(200);
            startAnimation(fadeOut);
        }
        setVisibility(View.GONE);
    }
}
