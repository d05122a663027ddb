/*
 * Builds a black video player frame around a VideoTextureView, stacking a cover image, a centred
 * spinner and a bottom control bar above it. It hands the image and the spinner to the texture
 * view so the texture view can manage them.
 */
package com.teldavo.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class VideoViewContainer extends FrameLayout {

    public VideoTextureView videoTextureView;
    public ImageView imageView;

    public VideoViewContainer(Context context) {
        this(context, null);
    }

    public VideoViewContainer(Context context, AttributeSet attrs) {
        // Both shorter constructors end here, so every way of creating the view builds the same
        // children.
        this(context, attrs, -1);
    }

    public VideoViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // This one params object is shared by the texture view and the image, so both fill the
        // width and are centred.
        FrameLayout.LayoutParams layoutParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER;


        setBackgroundColor(Color.BLACK);

        // Children added later draw on top, so the stacking order is video, then image, then
        // spinner, then controls.
        videoTextureView = new VideoTextureView(context);
        addView(videoTextureView, layoutParam);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, layoutParam);
        videoTextureView.setImageVideoFrame(imageView);

        ProgressBar progressView = new ProgressBar(context);

        // LayoutParams sizes are in pixels, so the spinner is 40 by 40 pixels regardless of screen
        // density.
        FrameLayout.LayoutParams progLayoutParam = new LayoutParams(40, 40);
        progLayoutParam.gravity = Gravity.CENTER;

        addView(progressView, progLayoutParam);
        videoTextureView.setProgressView(progressView);


        LayoutParams paramCtrl = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        paramCtrl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        LinearLayout mControler = videoTextureView.getControlLayout(context);
        addView(mControler, paramCtrl);


    }

    public LinearLayout getBottomControlContainer() {
        return videoTextureView.getBottomControlContainer();
    }

    public VideoTextureView getVideoTextureView() {
        return videoTextureView;
    }
}
