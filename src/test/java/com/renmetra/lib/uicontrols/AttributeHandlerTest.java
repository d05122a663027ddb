/*
 * Builds an attribute set in Robolectric with three app attributes and reads it through
 * AttributeHandler in the res-auto namespace. getValue returns the type of its default, so the
 * stored "2" comes back as Integer 2, Float 2f or String "2". A missing attribute or a null set
 * gives the default back.
 */
package com.renmetra.lib.uicontrols;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;

import com.torvalin.jigsawblocks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reading a control's layout attributes: typed by the default given, the default when absent. */
@RunWith(RobolectricTestRunner.class)
public class AttributeHandlerTest {

    @Test
    public void valuesTakeTheDefaultsTypeOrTheDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.setDisplayCharLength, "2")
                .addAttribute(R.attr.isShapeWithOneChar, "true")
                .addAttribute(R.attr.setShapeColor, "#123456")
                .build();
        AttributeHandler handler = new AttributeHandler(activity, attrs, "http://schemas.android.com/apk/res-auto");

        assertEquals(Integer.valueOf(2), handler.getValue(attrs, "setDisplayCharLength", 0));
        assertEquals(Float.valueOf(2f), handler.getValue(attrs, "setDisplayCharLength", 1f));
        assertEquals("2", handler.getValue(attrs, "setDisplayCharLength", ""));
        assertEquals(Boolean.TRUE, handler.getValue(attrs, "isShapeWithOneChar", false));
        // siRadius is not in the set, so the default 7 is returned.
        assertEquals(Integer.valueOf(7), handler.getValue(attrs, "siRadius", 7));
        // A null set gives the default even though setShapeColor is present.
        assertEquals("none", handler.getValue(null, "setShapeColor", "none"));

        // A colour is given as rgba(...), as a number, or as the name of an attribute holding it.
        assertEquals(0xFF123456, handler.getColorValue(attrs, "setShapeColor", 0));
        assertEquals(5, handler.getColorValue(attrs, "siBorderColor", 5));
        // "42" names no attribute in the set but reads as a number, so it is returned as 42
        // instead of the default 5.
        assertEquals(42, handler.getColorValue(attrs, "42", 5));
    }
}
