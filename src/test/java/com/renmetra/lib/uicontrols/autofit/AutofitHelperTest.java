package com.renmetra.lib.uicontrols.autofit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Autofit sizing: a one-line text view keeps the size it was given while its text fits, shrinks
 * (never below the minimum) when it does not, and grows back when the text fits again.
 * Robolectric's legacy graphics measure one pixel per character, whatever the size.
 */
@RunWith(RobolectricTestRunner.class)
public class AutofitHelperTest {

    AutofitTextView view;
    final List<float[]> changes = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new AutofitTextView(activity) {
            @Override
            public void onTextSizeChange(float textSize, float oldTextSize) {
                changes.add(new float[]{textSize, oldTextSize});
            }
        };
        view.setLayoutParams(new ViewGroup.LayoutParams(30, 50));
        view.setSingleLine();
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.autofitHelper.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setText("short");
        view.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 30, 50);
    }

    @Test
    public void shrinksToFitAndBack() {
        assertEquals(40f, view.getTextSize(), 0f);
        assertEquals(40f, view.autofitHelper.getMaxTextSize(), 0f);
        assertEquals(10f, view.autofitHelper.getMinTextSize(), 0f);

        view.setText("a text far too long to fit in thirty pixels");
        assertEquals(10f, view.getTextSize(), 0f);
        assertEquals(1, changes.size());
        assertEquals(10f, changes.get(0)[0], 0f);
        assertEquals(40f, changes.get(0)[1], 0f);
        // The size the helper set is not taken as the new largest size.
        assertEquals(40f, view.autofitHelper.getMaxTextSize(), 0f);

        view.setText("fits now");
        assertEquals(40f, view.getTextSize(), 0f);

        // Fitting switched off restores the largest size and leaves long text alone.
        view.setText("a text far too long to fit in thirty pixels");
        view.autofitHelper.setEnabled(false);
        assertEquals(40f, view.getTextSize(), 0f);
        view.setText("another text that is much too long for the view");
        assertEquals(40f, view.getTextSize(), 0f);
    }
}
