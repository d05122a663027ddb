package com.teldavo.widgets.citexpandablelistview;

import android.view.View;

/**
 * Added rows slide in from the left.
 */
public class WaveAnimator extends CITItemAnimator {
    @Override
    protected void prepare(View view) {
        view.setTranslationX(-view.getWidth());
    }
}
