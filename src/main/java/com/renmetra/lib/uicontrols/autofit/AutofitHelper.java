/*
 * A helper is tied to one TextView. Its constructor takes the view's current text size as the
 * upper bound and registers a text watcher and a layout listener, so autofit runs again on every
 * text change and whenever the view's width changes. autofit measures the displayed text against
 * the width inside the padding, using a private TextPaint copy. It keeps the largest size if the
 * text fits at that size, and otherwise binary-searches between minTextSize and maxTextSize.
 * applySize sets the result in pixels while the autofitting flag is raised, which lets setTextSize
 * tell the helper's own calls apart from outside ones, and then notifies the listeners.
 */
package com.renmetra.lib.uicontrols.autofit;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.teldavo.shapeimageview.shader.AttrHelper;

import java.util.ArrayList;

/**
 * Shrinks a TextView's text size, between a minimum and the size the view was given, until the
 * text fits the view's width in its maximum number of lines. Views with no line limit are left
 * as they are.
 */
public class AutofitHelper {

    /**
     * The constructor converts this value to pixels using the display metrics.
     */
    public static final int DEFAULT_MIN_TEXT_SIZE = 8; // sp
    /**
     * The search stops once the gap between its bounds is no larger than this, in pixels.
     */
    public static final float DEFAULT_PRECISION = 0.5f;

    public interface OnTextSizeChangeListener {
        void onTextSizeChange(float textSize, float oldTextSize);
    }

    public final TextView textView;
    public final TextPaint paint;
    public boolean enabled;
    /**
     * This flag is true only during applySize's own call to the view's setTextSize.
     */
    public boolean autofitting = false;
    public float minTextSize;
    public float maxTextSize;
    public float precision;
    /**
     * This is copied from the view at construction. Integer.MAX_VALUE, meaning no limit, or any
     * value below 1 makes autofit do nothing.
     */
    public int maxLines;
    public ArrayList<OnTextSizeChangeListener> listeners = new ArrayList<>();

    /**
     * Reads sizeToFit (default true), minTextSize (default 8sp) and precision (default 0.5) from
     * the view's attributes and keeps the text fitted whenever its text or size changes.
     */
    public static AutofitHelper create(TextView view, AttributeSet attrs, int defStyle) {
        AutofitHelper helper = new AutofitHelper(view);
        if (attrs != null) {
            Context context = view.getContext();
            helper.enabled = AttrHelper.getBooleanAttribValue(attrs, "sizeToFit", true);
            // A result of zero or less keeps the 8sp default set by the constructor.
            int minSize = AttrHelper.getDimenValue(context, attrs, "minTextSize", 0);
            if (minSize > 0) {
                helper.minTextSize = minSize;
            }
            String precision = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "precision");
            if (precision != null) {
                // A value that does not parse as a float makes parseFloat throw
                // NumberFormatException.
                helper.precision = Float.parseFloat(precision);
            }
        }
        // The width is often 0 before the first layout, so this call may return early, and the
        // layout listener does the fitting later.
        helper.autofit();
        return helper;
    }

    public AutofitHelper(TextView view) {
        textView = view;
        paint = new TextPaint();
        enabled = true;
        // getTextSize returns pixels, so maxTextSize is in pixels, like every size this helper
        // keeps.
        maxTextSize = view.getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_TEXT_SIZE,
                view.getResources().getDisplayMetrics());
        precision = DEFAULT_PRECISION;
        maxLines = view.getMaxLines();
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                autofit();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Only a change in width triggers a refit, because fits checks only width and line
                // count.
                if (right - left != oldRight - oldLeft) {
                    autofit();
                }
            }
        });
    }

    public AutofitHelper addOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Turning fitting off puts the text back to its largest size.
     */
    public AutofitHelper setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                autofit();
            } else {
                applySize(maxTextSize);
            }
        }
        return this;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public AutofitHelper setMinTextSize(int unit, float size) {
        // The size is converted from the given unit to pixels. For example, 10sp at a scaled
        // density of 2 gives 20 px.
        minTextSize = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        autofit();
        return this;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * The size is in scaled pixels.
     */
    public AutofitHelper setMaxTextSize(float size) {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                textView.getResources().getDisplayMetrics());
        autofit();
        return this;
    }

    public float getPrecision() {
        return precision;
    }

    public AutofitHelper setPrecision(float precision) {
        this.precision = precision;
        autofit();
        return this;
    }

    public AutofitHelper setMaxLines(int lines) {
        maxLines = lines;
        autofit();
        return this;
    }

    /**
     * A size the view is given from outside becomes the largest size; the sizes the helper sets
     * itself are not taken as such.
     */
    public void setTextSize(int unit, float size) {
        // applySize's own call arrives here through the view's overridden setTextSize. Skipping it
        // keeps the fitted size from becoming the new maximum.
        if (autofitting) {
            return;
        }
        maxTextSize = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        autofit();
    }

    public void autofit() {
        if (!enabled || textView == null) {
            return;
        }
        // Only the content width counts. For example, a view 300 px wide with 16 px padding on
        // each side leaves 268 px.
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0 || maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }
        CharSequence text = textView.getText();
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            // This measures the text as it is displayed after the view's transformation, not the
            // raw text.
            text = method.getTransformation(text, textView);
        }
        // The view's typeface and other paint settings are copied into the private paint, so
        // measuring at trial sizes never changes the view's own paint.
        paint.set(textView.getPaint());
        float size = maxTextSize;
        if (!fits(text, size, width)) {
            // Binary search for the largest size that fits, down to the minimum.
            float low = minTextSize;
            float high = maxTextSize;
            // For example, with min 16, max 40 and precision 0.5, the first mid is 28. If 28 fits,
            // low becomes 28; the next mid is 34, and if 34 fails, high becomes 34. This continues
            // until high minus low is 0.5 or less.
            while (high - low > precision) {
                float mid = (low + high) / 2f;
                if (fits(text, mid, width)) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            // low is the largest tested size that fitted, or the minimum if none did, so at the
            // minimum the text may still not fit.
            size = low;
        }
        applySize(size);
    }

    public boolean fits(CharSequence text, float size, int width) {
        paint.setTextSize(size);
        if (maxLines == 1) {
            // With a single line there is no wrapping, so the full run's measured width is
            // compared directly with the content width.
            return paint.measureText(text, 0, text.length()) <= width;
        }
        // The text is laid out with wrapping at the content width. Producing more lines than
        // maxLines fails the size, and so does any line wider than the content width.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).setIncludePad(true).build();
        if (layout.getLineCount() > maxLines) {
            return false;
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > width) {
                return false;
            }
        }
        return true;
    }

    public void applySize(float size) {
        float oldSize = textView.getTextSize();
        // When the size is unchanged, both the set and the listener calls are skipped.
        if (oldSize == size) {
            return;
        }
        autofitting = true;
        // The size is already in pixels, so it is passed with COMPLEX_UNIT_PX to avoid a second
        // conversion.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        autofitting = false;
        for (OnTextSizeChangeListener listener : listeners) {
            listener.onTextSizeChange(size, oldSize);
        }
    }
}
