package com.renmetra.lib.uicontrols;

import android.graphics.Camera;
import android.graphics.Matrix;

/**
 * Objects that HBViewPager's page transforms share while computing a page's rotation; each use
 * resets them first.
 */
public class ViewPagerAnimations {

    public static final Matrix matrix = new Matrix();
    public static final Camera camera = new Camera();
    public static final float[] tempPoints = new float[2];
}
