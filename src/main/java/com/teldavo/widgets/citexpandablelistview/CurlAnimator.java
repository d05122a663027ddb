package com.teldavo.widgets.citexpandablelistview;

import android.view.View;

/**
 * Added rows curl in: turned 90 degrees about the vertical axis and slid in from the left.
 */
public class CurlAnimator extends CITItemAnimator {
    @Override
    protected void prepare(View view) {
        view.setRotationY(90f);
        view.setTranslationX(-view.getWidth());
    }
}
