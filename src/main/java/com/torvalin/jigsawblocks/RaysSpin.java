package com.torvalin.jigsawblocks;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Runs when the rays behind the success card have grown to full size: from then on they turn
 * slowly and endlessly behind the card.
 */
public final class RaysSpin implements Runnable {

    public final Jigsaw jigsaw;

    public RaysSpin(Jigsaw jigsaw) {
        this.jigsaw = jigsaw;
    }

    @Override
    public final void run() {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(jigsaw.raysImage, "rotation", 0f, 360f);
        rotation.setDuration(10000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
    }
}
