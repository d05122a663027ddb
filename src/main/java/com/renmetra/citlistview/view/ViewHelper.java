package com.renmetra.citlistview.view;

import android.view.View;

import com.renmetra.citlistview.view.animation.AnimatorProxy;

/**
 * Sets view properties, going through AnimatorProxy on platforms that lack them.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void setAlpha(View view, float alpha) {
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setAlpha(alpha);
        } else {
            view.setAlpha(alpha);
        }
    }
}
