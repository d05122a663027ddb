package com.teldavo.widgets.citexpandablelistview;

import android.view.View;

/**
 * Added rows turn in half a turn about their vertical axis.
 */
public class HelixAnimator extends CITItemAnimator {
    @Override
    protected void prepare(View view) {
        view.setRotationY(180f);
    }
}
