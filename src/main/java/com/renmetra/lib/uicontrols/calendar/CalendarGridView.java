/*
 * Grid view that, when its height is wrap_content, sets that height after layout to one header row
 * plus six week rows, measured from its own children. Each constructor stores the context and
 * registers the layout listener, and convertDpToPixels is also used by CalendarAdapter for the dot
 * row height.
 */
package com.renmetra.lib.uicontrols.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;

public class CalendarGridView extends GridView {

    public Context context;
    public CalendarGridView(Context context) {
        super(context);
        this.context = context;
        setupHeightListener();
    }

    /**
     * Scales dp by the display density and truncates toward zero: 15 dp at a density of 2.75 gives
     * 41 px.
     */
    public static int convertDpToPixels(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    private float getCol() {
        return 7.6f;
    }

    public final void setupHeightListener(){
        this.context.getResources().getDisplayMetrics();
        // Runs after every layout pass, but once a fixed height has been set the height is no
        // longer WRAP_CONTENT, so later passes leave it alone.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT && getChildAt(0)!=null) {
                    try {
                        ViewGroup.LayoutParams params = getLayoutParams();
                        int row1 = getChildAt(0).getHeight();
                        int row2;
                        // Child 8 is a day cell in the first week row, after the seven headers;
                        // with no day cells, a week row is estimated as 2.5 header heights.
                        if(getChildCount() > 7) {
                            row2 = getChildAt(8).getHeight();
                        }else{
                            row2 = (int) (2.5f * row1);
                        }
                        int rowsHeight = (row1 + row2);
                        // week day header plus six week rows
                        int numOfRows = 7;
                        int remRows = numOfRows - 2;
                        // Comes to header + 6 × week row: a 40 px header with 100 px rows gives 40
                        // + 100 + 5 × 100 = 640 px.
                        int newHeight = rowsHeight + ( remRows * row2);
                        params.height = newHeight;
                        setLayoutParams(params);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupHeightListener();
    }

    public CalendarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupHeightListener();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
