package com.teldavo.shapeimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teldavo.shapeimageview.shader.ShaderHelper;

/**
 * Image view that hands its drawing to a ShaderHelper, which paints the image inside a shape and
 * adds a border. Without a helper, or while plainImage is set, it draws as a plain ImageView.
 */
public abstract class ShaderImageView extends ImageView {

    public ShaderHelper pathHelper;
    public boolean plainImage;

    public ShaderImageView(Context context) {
        super(context);
        setup(context, null, 0);
    }

    public ShaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs, 0);
    }

    public ShaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs, defStyle);
    }

    /**
     * Chooses the helper that draws this view, or null for a plain image.
     */
    public abstract ShaderHelper createImageViewHelper(Context context, AttributeSet attributeSet);

    private void setup(Context context, AttributeSet attrs, int defStyle) {
        pathHelper = createImageViewHelper(context, attrs);
        if (pathHelper != null) {
            pathHelper.init(context, attrs, defStyle);
            pathHelper.onImageDrawableReset(getDrawable());
        }
    }

    public ShaderHelper getPathHelper() {
        return pathHelper;
    }

    public void setBorderColor(int color) {
        if (pathHelper != null) {
            pathHelper.setBorderColor(color);
            invalidate();
        }
    }

    public void setBorderWidth(int width) {
        if (pathHelper != null) {
            pathHelper.setBorderWidth(width);
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetHelperImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetHelperImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetHelperImage();
    }

    // The ImageView constructor may set an image before the helper exists.
    private void resetHelperImage() {
        if (pathHelper != null) {
            pathHelper.onImageDrawableReset(getDrawable());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pathHelper != null) {
            pathHelper.onSizeChanged(w, h);
            pathHelper.onImageDrawableReset(getDrawable());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (plainImage || pathHelper == null || !pathHelper.onDraw(canvas)) {
            super.onDraw(canvas);
        }
    }
}
