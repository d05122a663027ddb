package com.teldavo.widgets.citexpandablelistview;

import android.view.View;

/**
 * Added rows flip in about their horizontal axis.
 */
public class FlipAnimator extends CITItemAnimator {
    @Override
    protected void prepare(View view) {
        view.setRotationX(90f);
    }
}
