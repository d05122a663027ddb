/*
 * A CardView whose height always equals its measured width, because the width spec is reused for
 * both dimensions.
 */
package com.torvalin.jigsawblocks;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {

    public SquareCardView(Context context) {
        super(context);
    }

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Being final, this method stops subclasses from undoing the square rule. An exact width of
     * 200 px gives a height of 200 px.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // set the width as height in measurement.
    }
}
