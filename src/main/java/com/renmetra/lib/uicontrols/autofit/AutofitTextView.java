package com.renmetra.lib.uicontrols.autofit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutofitTextView extends TextView implements AutofitHelper.OnTextSizeChangeListener {

    public AutofitHelper autofitHelper;

    public AutofitTextView(Context context) {
        super(context);
        initAutofit(null, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAutofit(attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAutofit(attrs, defStyle);
    }

    public final void initAutofit(AttributeSet attrs, int defStyle) {
        // This view is registered for the helper's size-change callbacks, which onTextSizeChange
        // ignores, and the result of the chained call is what gets stored.
        autofitHelper = AutofitHelper.create(this, attrs, defStyle).addOnTextSizeChangeListener(this);
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        // The superclass constructor can call this before initAutofit runs, so the helper may
        // still be null here and only the view gets the line count.
        if (autofitHelper != null) {
            autofitHelper.setMaxLines(lines);
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // Same null guard as setLines; it keeps the helper's line limit in step with the view's.
        if (autofitHelper != null) {
            autofitHelper.setMaxLines(maxlines);
        }
    }

    @Override
    public void onTextSizeChange(float textSize, float oldTextSize) {
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // This keeps the helper's size in step with the view's. It is skipped during superclass
        // construction, while the helper is still null.
        if (autofitHelper != null) {
            autofitHelper.setTextSize(unit, size);
        }
    }
}
