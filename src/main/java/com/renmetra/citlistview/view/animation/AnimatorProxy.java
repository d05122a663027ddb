/*
 * Stores alpha and scale values for a view in a zero-duration, fill-after Animation that the view
 * carries, so each frame the framework calls applyTransformation to apply them. wrap looks up a
 * proxy in a weak map keyed by view. It reuses that proxy only while it is still the view's
 * current animation, and otherwise builds and attaches a new one. NEEDS_PROXY is true on platform
 * levels below 11.
 */
package com.renmetra.citlistview.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class AnimatorProxy extends Animation {
    public static final boolean NEEDS_PROXY;
    public static final WeakHashMap<View, AnimatorProxy> proxies;
    public float alpha;
    public final WeakReference<View> viewRef;
    public float scaleX;
    public float scaleY;

    static {
        NEEDS_PROXY = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;

        proxies = new WeakHashMap();
    }

    public AnimatorProxy(View view) {
        new Camera();
        new RectF();
        new RectF();
        new Matrix();

        this.alpha = 1.0F;
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
        // Zero duration with fill-after keeps the transformation applied after the animation ends,
        // so the stored values stay in effect.
        setDuration(0L);
        setFillAfter(true);
        view.setAnimation(this);
        this.viewRef = new WeakReference(view);
    }

    public static AnimatorProxy wrap(View view) {
        AnimatorProxy proxy = (AnimatorProxy) proxies.get(view);
        if ((proxy == null) || (proxy != view.getAnimation())) {
            proxy = new AnimatorProxy(view);
            proxies.put(view, proxy);
        }
        return proxy;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        View view = viewRef.get();
        if (view != null) {
            t.setAlpha(this.alpha);
            Matrix matrix = t.getMatrix();
            float w = view.getWidth();
            float h = view.getHeight();
            float w2 = w / 2.0F;
            float h2 = h / 2.0F;
            if ((this.scaleX != 1.0F) || (this.scaleY != 1.0F)) {
                matrix.postScale(this.scaleX, this.scaleY);
                // Shifting back by half the growth keeps the centre fixed: width 100 and scaleX 2
                // give a scaled width of 200 and a shift of -50, so the centre at 50 maps to 100
                // and then back to 50.
                matrix.postTranslate(-(w2 / w) * (w * this.scaleX - w), -(h2 / h) * (h * this.scaleY - h));
            }
            matrix.postTranslate(0.0F, 0.0F);
        }
    }

    /**
     * Invalidates only when the value actually changes and only while the view is still reachable.
     */
    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }
}
