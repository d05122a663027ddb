package com.teldavo.shapeimageview.shader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Draws a ShaderImageView's image inside a shape, scaled to cover the view, and strokes the
 * shape's outline as a border. Subclasses give the shape as a path.
 */
public abstract class ShaderHelper {

    public int viewWidth;
    public int viewHeight;
    public int borderColor = Color.BLACK;
    public int borderWidth = 0;
    public final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix matrix = new Matrix();
    public final Path path = new Path();
    public BitmapShader shader;
    public Bitmap bitmap;

    /**
     * Reads siBorderWidth and siBorderColor from the layout.
     */
    public void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            borderWidth = AttrHelper.getDimenValue(context, attrs, "siBorderWidth", borderWidth);
            borderColor = AttrHelper.getColorValue(context, attrs, "siBorderColor", borderColor);
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        updateBorderPaint();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        updateBorderPaint();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        updateBorderPaint();
        buildPath();
    }

    private void updateBorderPaint() {
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void onSizeChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        buildPath();
    }

    /**
     * Takes the view's new image; a drawable without a bitmap is drawn into one of its own size,
     * or of the view's size when it has none.
     */
    public void onImageDrawableReset(Drawable drawable) {
        bitmap = toBitmap(drawable);
        if (bitmap == null) {
            shader = null;
            imagePaint.setShader(null);
            return;
        }
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setShader(shader);
        updateMatrix();
    }

    public Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : viewWidth;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : viewHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return result;
    }

    /**
     * Scales the bitmap to cover the view and centres it.
     */
    public void updateMatrix() {
        if (shader == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.max((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        matrix.reset();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f, (viewHeight - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
    }

    public void buildPath() {
        path.reset();
        if (viewWidth > 0 && viewHeight > 0) {
            // The border's outer edge meets the view's edge.
            float inset = borderWidth / 2f;
            buildPath(path, new RectF(inset, inset, viewWidth - inset, viewHeight - inset));
        }
        updateMatrix();
    }

    /**
     * Adds the shape, fitted to bounds, to path.
     */
    public abstract void buildPath(Path path, RectF bounds);

    /**
     * Returns false when there is nothing to draw in a shape, so the view draws itself.
     */
    public boolean onDraw(Canvas canvas) {
        if (shader == null || path.isEmpty()) {
            return false;
        }
        canvas.drawPath(path, imagePaint);
        if (borderWidth > 0) {
            canvas.drawPath(path, borderPaint);
        }
        return true;
    }
}
