package com.teldavo.widgets.citexpandablelistview;

import android.view.View;

/**
 * Added rows fan in about their top-left corner while sliding in from the left.
 */
public class FanAnimator extends CITItemAnimator {
    @Override
    protected void prepare(View view) {
        view.setPivotX(0f);
        view.setPivotY(0f);
        view.setRotation(90f);
        view.setTranslationX(-view.getWidth());
    }
}
