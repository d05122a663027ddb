/*
 * Added rows start fully transparent; the shared animation raises alpha to 1.
 */
package com.teldavo.widgets.citexpandablelistview;

import android.view.View;

/**
 * Added rows fade in.
 */
public class FadeInAnimator extends CITItemAnimator {
    @Override
    protected void prepare(View view) {
        view.setAlpha(0f);
    }
}
