/*
 * Turns a drawable into a bitmap-backed drawable that is clipped to rounded corners, or to an
 * oval, with an optional border stroke. The outer class is not a View. Its constructor converts
 * the given drawable through fromDrawable, applies one radius to all eight corner values, sets the
 * border width and color, and forces FIT_XY and non-oval. draw and setDashedBorder then forward to
 * the nested drawable. The nested drawable fixes its geometry on its first draw call from the
 * canvas clip rectangle and matrix. At that point it rescales the corner radii and border width,
 * and it never recomputes them afterwards.
 */
package com.teldavo.shapeimageview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView.ScaleType;

public class SelectableRoundedImageView {

    public Drawable drawable;

    public SelectableRoundedImageView(Context context, int radius, int borderWidth, int borderColor, ScaleType scaleType, Drawable drawable) {
        // The border stays black unless a nonzero borderColor is passed. A value of 0, which is
        // fully transparent, is treated as not given, so 0xFFFF0000 gives red but 0 gives black.
        ColorStateList colors = ColorStateList.valueOf(Color.BLACK);

        this.borderWidth = borderWidth;

        if (drawable != null) {
            // fromDrawable can return a LayerDrawable or the original drawable when bitmap
            // conversion fails. In that case the setup block below is skipped and only the outer
            // fields are set.
            this.drawable = SelectableRoundedCornerDrawable.fromDrawable(drawable, context.getResources());
        }
        if (borderColor != 0) {
            colors = ColorStateList.valueOf(borderColor);
        }
        this.borderColor = colors;
        if (this.borderColor == null) {
            this.borderColor = ColorStateList.valueOf(Color.BLACK);
        }
        // The eight values are x and y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, the layout Path.addRoundRect expects.
        this.cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        // The drawable is always stretched to fill, whatever scale type is passed in
        if (this.drawable != null && this.drawable instanceof SelectableRoundedCornerDrawable) {
            ((SelectableRoundedCornerDrawable) this.drawable).setScaleType(ScaleType.FIT_XY);
            ((SelectableRoundedCornerDrawable) this.drawable).setCornerRadii(this.cornerRadii);
            ((SelectableRoundedCornerDrawable) this.drawable).setBorderWidth(this.borderWidth);
            ((SelectableRoundedCornerDrawable) this.drawable).setBorderColor(this.borderColor);
            ((SelectableRoundedCornerDrawable) this.drawable).setOval(false);
        }

    }

    /**
     * Field initializers run before the constructor body whatever their position in the file, so
     * the constructor's assignments above are the ones that remain.
     */
    public float borderWidth = 0;
    public ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    public float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * The nested drawable sizes itself from the canvas clip, not from setBounds, so no bounds need
     * to be set before this call.
     */
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    public static class SelectableRoundedCornerDrawable extends Drawable {

        /**
         * bounds is the area filled with the bitmap and is fixed on the first draw. borderBounds
         * is bounds grown by half the border width on every side, so the centered stroke lies just
         * outside the image.
         */
        public RectF bounds = new RectF();
        public RectF borderBounds = new RectF();
        public final RectF intrinsicBounds = new RectF();
        public float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        /**
         * Holds each positive radius as it was before the border width was subtracted. The stroke
         * path uses these so the outer edge keeps the requested rounding.
         */
        public float[] originalCornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        public boolean oval = false;
        public float borderWidth = 0;
        public ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
        public ScaleType scaleType = ScaleType.FIT_CENTER;

        public Bitmap bitmap;
        public final Paint fillPaint;
        public final Paint strokePaint;
        public final int intrinsicWidth;
        public final int intrinsicHeight;
        public BitmapShader shader;
        public Path path = new Path();
        /**
         * After the first draw, later changes to the scale type, radii or border width do not
         * recompute bounds, radii or the shader matrix.
         */
        public boolean initialized = false;

        /**
         * A BitmapDrawable returns its own bitmap. Any other drawable is rendered into a new
         * ARGB_8888 bitmap of at least 2 by 2 pixels, so a drawable reporting -1 as its size gives
         * a 2 by 2 bitmap. This call changes the bounds of the passed drawable.
         */
        public static Bitmap drawableToBitmap(Drawable drawable) {
            if (drawable == null) {
                return null;
            } else if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }

            int intrinsicWidth = Math.max(drawable.getIntrinsicWidth(), 2);
            int intrinsicHeight = Math.max(drawable.getIntrinsicHeight(), 2);
            try {
                Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
                return null;
            }
        }

        /**
         * Works recursively. A drawable that is already converted is returned unchanged. A
         * LayerDrawable has each layer replaced in place and is itself returned. A drawable that
         * cannot be turned into a bitmap is returned as it was, after a warning is logged.
         */
        public static Drawable fromDrawable(Drawable drawable, Resources res) {
            if (drawable != null) {
                if (drawable instanceof SelectableRoundedCornerDrawable) {

                    return drawable;
                } else if (drawable instanceof LayerDrawable) {
                    LayerDrawable ld = (LayerDrawable) drawable;
                    int num = ld.getNumberOfLayers();
                    for (int i = 0; i < num; i++) {
                        Drawable d = ld.getDrawable(i);
                        // From API 23 layers are replaced by index. Older versions replace them
                        // through each layer's id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ld.setDrawable(i, fromDrawable(d, res));
                        } else {
                            ld.setDrawableByLayerId(ld.getId(i), fromDrawable(d, res));
                        }
                    }
                    return ld;
                }
                Bitmap bm = drawableToBitmap(drawable);
                if (bm != null) {

                    return new SelectableRoundedCornerDrawable(bm, res);
                } else {
                    Log.w("SelectableRoundedC", "Failed to create bitmap from drawable!");
                }
            }
            return drawable;
        }

        public SelectableRoundedCornerDrawable(Bitmap bitmap, Resources res) {
            this.bitmap = bitmap;

            shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            if (bitmap != null) {
                // The size is scaled from the bitmap's density to the display's density. A 100 px
                // bitmap at 160 dpi on a 320 dpi display reports 200.
                intrinsicWidth = bitmap.getScaledWidth(res.getDisplayMetrics());
                intrinsicHeight = bitmap.getScaledHeight(res.getDisplayMetrics());
            } else {
                // -1 is the Drawable convention for having no intrinsic size.
                intrinsicWidth = -1;
                intrinsicHeight = -1;
            }

            intrinsicBounds.set(0, 0, intrinsicWidth, intrinsicHeight);
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //Makes smooth edges
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setShader(shader);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            // At this point borderColor still holds its black default. setBorderColor later
            // replaces both the list and this paint color.
            strokePaint.setColor(borderColor.getColorForState(getState(), Color.BLACK));
            strokePaint.setStrokeWidth(borderWidth);
        }

        /**
         * Returns true only when the color list varies by state, so the framework calls
         * onStateChange only for such borders.
         */
        public boolean isStateful() {
            return borderColor.isStateful();
        }

        @Override
        public final boolean onStateChange(int[] state) {
            // Returning true when the color changed tells the framework to redraw. A state not
            // matched by the list gives color 0.
            int newColor = borderColor.getColorForState(state, 0);
            if (strokePaint.getColor() != newColor) {
                strokePaint.setColor(newColor);
                return true;
            } else {
                return super.onStateChange(state);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // save and restore bracket the drawing, so the scale and translation from adjustCanvas
            // do not leak to later drawing on the canvas.
            canvas.save();
            if (!initialized) {
                Rect canvasClipBounds = canvas.getClipBounds();
                Matrix matrix = canvas.getMatrix();
                if (ScaleType.CENTER == scaleType) {
                    bounds.set(canvasClipBounds);
                } else if (ScaleType.CENTER_CROP == scaleType) {
                    // Worked case for FIT_XY: an intrinsic size of 100x50 drawn into a clip of
                    // 0,0,200,100 gives a shader matrix that scales by 2 on both axes, with bounds
                    // equal to the clip. CENTER_CROP, the FIT_START, FIT_END and FIT_CENTER types,
                    // CENTER_INSIDE and MATRIX instead divide the radii by the canvas x scale, so
                    // a radius of 20 at scale 2 is stored as 10.
                    scaleCornerRadii(matrix);
                    bounds.set(canvasClipBounds);
                } else if (ScaleType.FIT_XY == scaleType) {
                    Matrix matrix1 = new Matrix();
                    matrix1.setRectToRect(intrinsicBounds, new RectF(canvasClipBounds), Matrix.ScaleToFit.FILL);
                    shader.setLocalMatrix(matrix1);
                    bounds.set(canvasClipBounds);
                } else if (ScaleType.FIT_START == scaleType ||
                        ScaleType.FIT_END == scaleType ||
                        ScaleType.FIT_CENTER == scaleType ||
                        ScaleType.CENTER_INSIDE == scaleType) {
                    scaleCornerRadii(matrix);
                    bounds.set(intrinsicBounds);
                } else if (ScaleType.MATRIX == scaleType) {
                    scaleCornerRadii(matrix);
                    bounds.set(intrinsicBounds);
                }

                if (borderWidth > 0) {
                    Matrix canvasMatrix = canvas.getMatrix();
                    float[] m = new float[9];
                    canvasMatrix.getValues(m);
                    float canvasScaleX = m[Matrix.MSCALE_X];

                    // Enlarges the width so it survives the shrink that adjustCanvas applies. With
                    // a width of 4, bounds 100 wide and scale 1, the result is 400/92, about 4.35.
                    // adjustCanvas then scales by 100/108.7, about 0.92, which leaves about 4 px
                    // on screen.
                    borderWidth = borderWidth * bounds.width() / (bounds.width() * canvasScaleX - 2 * borderWidth);
                    strokePaint.setStrokeWidth(borderWidth);

                    borderBounds.set(bounds);
                    // The negative inset grows the rectangle by half the stroke on each side, so
                    // the stroke's inner edge meets the image edge.
                    borderBounds.inset(-borderWidth / 2, -borderWidth / 2);

                    // The fill radii shrink by the border width so the image corners sit inside
                    // the stroke. A radius of 20 becomes about 15.65 for the fill and stays 20 for
                    // the border. Corners with a radius of 0 stay square.
                    for (int i = 0; i < cornerRadii.length; i++) {
                        if (cornerRadii[i] > 0) {
                            originalCornerRadii[i] = cornerRadii[i];
                            cornerRadii[i] = cornerRadii[i] - borderWidth;
                        }
                    }

                }

                initialized = true;
            }

            // The same Path is reused on every frame, so it must be cleared before new shapes are
            // added.
            path.reset();
            if (oval) {
                if (borderWidth > 0) {
                    // With a border, the canvas is first shrunk and shifted so the image plus its
                    // border fit in the area the image alone would fill.
                    adjustCanvas(canvas);
                    path.addOval(bounds, Path.Direction.CW);
                    canvas.drawPath(path, fillPaint);
                    path.reset();
                    path.addOval(borderBounds, Path.Direction.CW);
                    canvas.drawPath(path, strokePaint);
                } else {
                    path.addOval(bounds, Path.Direction.CW);
                    canvas.drawPath(path, fillPaint);
                }
            } else {
                if (borderWidth > 0) {
                    adjustCanvas(canvas);
                    path.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
                    canvas.drawPath(path, fillPaint);
                    path.reset();
                    path.addRoundRect(borderBounds, originalCornerRadii, Path.Direction.CW);
                    canvas.drawPath(path, strokePaint);
                } else {
                    path.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
                    canvas.drawPath(path, fillPaint);
                }
            }
            canvas.restore();
        }

        /**
         * Shrinks the canvas by dx and dy so bounds grown by the border on both sides fit the
         * original size. Bounds 100 wide with a border of 4 give dx = 100/108, about 0.926.
         */
        public final void adjustCanvas(Canvas canvas) {
            Matrix canvasMatrix = canvas.getMatrix();
            float[] canvasValues = new float[9];
            canvasMatrix.getValues(canvasValues);
            float scaleX = canvasValues[Matrix.MSCALE_X];
            float scaleY = canvasValues[Matrix.MSCALE_Y];
            float translateX = canvasValues[Matrix.MTRANS_X];
            float translateY = canvasValues[Matrix.MTRANS_Y];

            float dx = ((bounds.width()) / (bounds.width() + borderWidth + borderWidth));
            float dy = ((bounds.height()) / (bounds.height() + borderWidth + borderWidth));
            canvas.scale(dx, dy);

            if (ScaleType.FIT_START == scaleType ||
                    ScaleType.FIT_END == scaleType ||
                    ScaleType.FIT_XY == scaleType ||
                    ScaleType.FIT_CENTER == scaleType ||
                    ScaleType.CENTER_INSIDE == scaleType ||
                    ScaleType.MATRIX == scaleType) {
                // For the FIT_XY, FIT_START, FIT_END, FIT_CENTER, CENTER_INSIDE and MATRIX types,
                // shifting by the border width moves the image in so the border on the left and
                // top is not clipped.
                canvas.translate(borderWidth, borderWidth);
            } else if (ScaleType.CENTER == scaleType ||
                    ScaleType.CENTER_CROP == scaleType) {
                // For CENTER and CENTER_CROP, the first translation cancels the canvas's existing
                // offset, measured in the newly scaled units. The second puts the top-left corner
                // of bounds, less the border, at the origin.
                canvas.translate(-translateX / (dx * scaleX), -translateY / (dy * scaleY));
                canvas.translate(-(bounds.left - borderWidth), -(bounds.top - borderWidth));
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return intrinsicWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return intrinsicHeight;
        }

        @Override
        public void setAlpha(int alpha) {
            fillPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            fillPaint.setColorFilter(cf);
            invalidateSelf();
        }

        public int getOpacity() {
            // The result is translucent when there is no bitmap, the bitmap has alpha, or the fill
            // alpha is below 255. Otherwise it is opaque.
            return bitmap == null || bitmap.hasAlpha() || fillPaint.getAlpha() < 255 ?
                    PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
        }

        /**
         * A null array is ignored and any length other than 8 throws. The values are copied into
         * the existing array, so the caller's array is not kept.
         */
        public void setCornerRadii(float[] radiuses) {
            if (radiuses == null) {
                return;
            }
            if (radiuses.length != 8) {
                throw new ArrayIndexOutOfBoundsException("radii[] needs 8 values");
            }

            for (int i = 0; i < radiuses.length; i++) {
                cornerRadii[i] = radiuses[i];
            }
        }

        public void setScaleType(ScaleType scaleType) {
            // A null scale type keeps the previous one.
            if (scaleType == null)
                return;
            this.scaleType = scaleType;
        }

        public void setBorderWidth(float width) {
            // A width set before the first draw is rescaled by that draw, as in the example above.
            borderWidth = width;
            strokePaint.setStrokeWidth(width);
        }

        public void setBorderColor(ColorStateList colors) {
            // Passing null clears the border: the width becomes 0 and the stroke becomes
            // transparent.
            if (colors == null) {
                borderWidth = 0;
                borderColor = ColorStateList.valueOf(0);
                strokePaint.setColor(0);
            } else {
                borderColor = colors;
                strokePaint.setColor(borderColor.getColorForState(getState(), Color.BLACK));
            }
        }

        public void setOval(boolean var) {
            oval = var;
        }

        @Override
        public void setDither(boolean dither) {
            fillPaint.setDither(dither);
            invalidateSelf();
        }

        @Override
        public void setFilterBitmap(boolean filter) {
            fillPaint.setFilterBitmap(filter);
            invalidateSelf();
        }

        /**
         * Only the x scale is used, so radii on both axes are divided by it even when the y scale
         * differs.
         */
        public final void scaleCornerRadii(Matrix matrix) {
            float[] m = new float[9];
            matrix.getValues(m);
            for (int i = 0; i < cornerRadii.length; i++) {
                cornerRadii[i] /= m[Matrix.MSCALE_X];
            }
        }

        public void setDashedBorder(float dashLength,
                                    float gapLength) {
            // Dashes apply only to the border stroke. A dash or gap length of 0 or less leaves the
            // current stroke effect unchanged.
            if (strokePaint != null && dashLength > 0 && gapLength > 0) {
                float[] intervals = new float[]{dashLength, gapLength, dashLength, gapLength};
                DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
                strokePaint.setPathEffect(dashPathEffect);
            }
        }

    }

    public void setDashedBorder(float dashLength,
                                float gapLength) {
        // Does nothing when fromDrawable produced something other than the rounded drawable, such
        // as a LayerDrawable.
        if (drawable != null && drawable instanceof SelectableRoundedCornerDrawable) {
            try {
                ((SelectableRoundedCornerDrawable) drawable).setDashedBorder(dashLength, gapLength);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
