/*
 * Runs one step of the puzzle screen's animation and completion sequence, chosen by the action
 * code given at construction, against views and state held on the Jigsaw instance. Callers
 * schedule these as Runnables. Action 2 schedules action 3 itself, and action 5 chains into
 * RaysSpin when its scale animation ends. Codes 0 to 7 each have their own case, and any other
 * code falls to the default branch, which slides the share controls in.
 */
package com.torvalin.jigsawblocks;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.amplitude.api.Amplitude;
import com.teldavo.citapp.CITScreen;

import org.json.JSONException;
import org.json.JSONObject;

public final class JigsawRunnable implements Runnable {

    public final int action;
    public final Jigsaw jigsaw;

    public JigsawRunnable(Jigsaw jigsaw, int action) {
        this.action = action;
        this.jigsaw = jigsaw;
    }

    @Override
    public final void run() {
        switch (action) {

            // Shows the app-open ad through the hosting CITScreen, so the fragment's activity must
            // be that type, then clears resumedOnce.
            case 0:
                ((CITScreen) jigsaw.getActivity()).showAppOpenAd("Puzzle");
                jigsaw.resumedOnce = false;
                break;

            case 1:
                jigsaw.rootView.findViewById(R.id.entryLottie).setVisibility(View.GONE);
                jigsaw.rootView.findViewById(R.id.buttonCancel).setVisibility(View.VISIBLE);
                break;

            case 2:
                // The offsets are in pixels: the panel starts one root-view height below its place
                // and slides up to it.
                Animation slideUp = new TranslateAnimation(
                        0, 0,
                        jigsaw.rootView.getHeight(), 0
                );
                slideUp.setDuration(750);
                slideUp.setFillAfter(true);
                jigsaw.rootView.findViewById(R.id.Feedback_2).setVisibility(View.VISIBLE);
                jigsaw.rootView.findViewById(R.id.IMAGE_VIEW64).setVisibility(View.VISIBLE);
                jigsaw.rootView.findViewById(R.id.Feedback_2).startAnimation(slideUp);
                // The 1000 ms delay outlasts the 750 ms slide, so the fill-after animation is
                // cleared only after it has finished. Because the slide ends at offset zero,
                // clearing it leaves the panel where the slide left it.
                new Handler().postDelayed(new JigsawRunnable(jigsaw, 3), 1000);
                break;

            case 3:
                jigsaw.rootView.findViewById(R.id.Feedback_2).clearAnimation();
                break;

            case 4:
                jigsaw.rootView.findViewById(R.id.ReplayBottomSheet).clearAnimation();
                break;

            case 5:
                jigsaw.raysImage.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500).withEndAction(new RaysSpin(jigsaw)).start();
                break;

            case 6:
                // The counter key carries the piece count, for example GameComplete_16 for a
                // 16-piece puzzle.
                jigsaw.incrementCounter("GameComplete_" + jigsaw.piecesCount);
                JSONObject eventProperties = new JSONObject();
                try {
                    eventProperties
                            .put("Pieces", jigsaw.piecesCount)
                            .put("Image", jigsaw.context.getResources().getResourceEntryName(jigsaw.currentImage.getImageResource()));

                } catch (JSONException exception) {
                    // If a put fails, the event below is still logged with whatever properties
                    // were added before the failure.
                    System.err.println("Invalid JSON");
                    exception.printStackTrace();
                }
                Amplitude.getInstance().logEvent("Game Complete", eventProperties);
                jigsaw.completeText2.setText(String.valueOf(jigsaw.piecesCount));
                jigsaw.completeText2.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
                jigsaw.completeText2.setVisibility(View.VISIBLE);
                break;

            case 7:
                jigsaw.completeText.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
                jigsaw.completeText3.setVisibility(View.VISIBLE);
                break;
            // Each share control is first pushed down by its own height so it does not flash at
            // its final place when made visible. The animators then run translationY from the root
            // height plus the control height back to zero over 500 ms.
            default:

                jigsaw.shareButton.setTranslationY(jigsaw.shareButton.getHeight());
                jigsaw.shareWhiteImage.setTranslationY(jigsaw.shareWhiteImage.getHeight());
                jigsaw.shareButton.setVisibility(View.VISIBLE);
                jigsaw.shareWhiteImage.setVisibility(View.VISIBLE);
                Button shareButtonView= jigsaw.shareButton;
                ObjectAnimator translate= ObjectAnimator.ofFloat(shareButtonView, "translationY", jigsaw.rootView.getHeight()+jigsaw.shareButton.getHeight(), 0);
                translate.setDuration(500);
                translate.start();
                ImageView shareWhiteView= jigsaw.shareWhiteImage;
                ObjectAnimator translate2= ObjectAnimator.ofFloat(shareWhiteView, "translationY", jigsaw.rootView.getHeight()+jigsaw.shareWhiteImage.getHeight(), 0);
                translate2.setDuration(500);
                translate2.start();

        }
    }
}
