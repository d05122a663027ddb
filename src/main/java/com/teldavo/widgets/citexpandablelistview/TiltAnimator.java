package com.teldavo.widgets.citexpandablelistview;

import android.view.View;

/**
 * Added rows grow from nothing to full size.
 */
public class TiltAnimator extends CITItemAnimator {
    @Override
    protected void prepare(View view) {
        view.setScaleX(0f);
        view.setScaleY(0f);
    }
}
