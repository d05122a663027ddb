/*
 * Checks AttrHelper's readers against a Robolectric attribute set that holds four values. Present
 * integer, boolean and colour values are converted, a value that names a string resource reads as
 * that string, and absent attributes return the default passed in or, where no default is passed,
 * null.
 */
package com.teldavo.shapeimageview.shader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.torvalin.jigsawblocks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Layout attributes read by the controls: typed values, names of string resources and colours,
 * and the defaults that stand in for absent attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class AttrHelperTest {

    @Test
    public void attributesConvertOrFallBackToDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // siRadius, isShapeWithOneChar and setShapeColor are left out on purpose, so the fallback
        // paths run for them.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.siBorderWidth, "5")
                .addAttribute(R.attr.isZoomEnable, "true")
                .addAttribute(R.attr.setHbData, "ok")
                .addAttribute(R.attr.siBorderColor, "#FF0000")
                .build();

        assertEquals(5, (int) AttrHelper.getAttribValue(attrs, "siBorderWidth", 0));
        assertEquals(3, (int) AttrHelper.getAttribValue(attrs, "siRadius", 3));
        assertTrue(AttrHelper.getBooleanAttribValue(attrs, "isZoomEnable", false));
        assertFalse(AttrHelper.getBooleanAttribValue(attrs, "isShapeWithOneChar", false));
        // The form with two arguments takes no default, so a missing attribute gives null.
        assertNull(AttrHelper.getAttribValue(attrs, "setShapeColor"));

        // A value naming a string resource reads as that string.
        assertEquals("OK", AttrHelper.getStringValue(context, attrs, "setHbData"));
        // "#FF0000" parses to Color.RED; setShapeColor is absent, so the default Color.BLUE passed
        // in comes back.
        assertEquals(Color.RED, AttrHelper.getColorValue(context, attrs, "siBorderColor", 0));
        assertEquals(Color.BLUE, AttrHelper.getColorValue(context, attrs, "setShapeColor", Color.BLUE));
    }
}
