/*
 * Added rows go through two shared lists: animateAdd resets a row, lets the subclass set its start
 * pose and queues it in pendingAdds; runPendingAnimations moves each queued row to runningAdds and
 * animates it back to the rest pose; the end listener, endAnimation and endAnimations take rows
 * out and report them finished. isRunning counts both lists as well as the default animations, so
 * RecyclerView waits for the added rows too.
 */
package com.teldavo.widgets.citexpandablelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose added rows enter from a start pose set by {@link #prepare} and come to rest
 * over the add duration; removals, moves and changes stay those of {@link DefaultItemAnimator}.
 */
abstract class CITItemAnimator extends DefaultItemAnimator {
    /**
     * Rows waiting for runPendingAnimations; none of them has a listener yet, so whatever settles
     * them must also report them finished.
     */
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    /**
     * Rows whose animation has started; each leaves only through its own onAnimationEnd.
     */
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();

    /** Puts the row in its start pose; the row has its size. */
    protected abstract void prepare(View view);

    /**
     * The rest pose that runPendingAnimations animates towards; the pivot goes back to the centre
     * because a start pose may move it, e.g. a 200-pixel-wide row gets pivotX 100.
     */
    private static void reset(View view) {
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // Clearing first keeps a recycled row's leftover pose from adding to the new start pose.
        reset(holder.itemView);
        prepare(holder.itemView);
        // Returning true makes RecyclerView call runPendingAnimations later.
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        for (final RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            final View view = holder.itemView;
            runningAdds.add(holder);
            dispatchAddStarting(holder);
            final ViewPropertyAnimator animator = view.animate();
            // Only these properties are animated back and the pivot is not, so a start pose must
            // be built from them alone.
            animator.alpha(1f).translationX(0f).rotation(0f).rotationX(0f).rotationY(0f).scaleX(1f).scaleY(1f)
                    .setDuration(getAddDuration()).setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // A cut-short row jumps to the rest pose rather than staying half
                            // turned.
                            reset(view);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The ViewPropertyAnimator belongs to the view and is reused by later
                            // animate() calls, so the listener must not stay on it.
                            animator.setListener(null);
                            runningAdds.remove(holder);
                            dispatchAddFinished(holder);
                            // The overall finish is sent only once no add, removal, move or change
                            // is left.
                            if (!isRunning()) {
                                dispatchAnimationsFinished();
                            }
                        }
                    }).start();
        }
        pendingAdds.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        // A row that never started is reset and reported here, since no listener exists to do it.
        if (pendingAdds.remove(holder)) {
            reset(holder.itemView);
            dispatchAddFinished(holder);
        }
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            reset(holder.itemView);
            dispatchAddFinished(holder);
        }
        pendingAdds.clear();
        // Cancelling each running add lets its listener reset the row and report it finished.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(runningAdds)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !runningAdds.isEmpty() || super.isRunning();
    }
}
