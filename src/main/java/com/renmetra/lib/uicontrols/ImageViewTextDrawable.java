/*
 * The builder's three interfaces split the call chain into steps. IShapeBuilder picks a shape or
 * opens the config step, IConfigBuilder sets the border and returns to the shape choice, and
 * IBuilder can only build. A single Builder object implements all three and collects the settings.
 * The constructor copies the shape, radius and border from the builder, sets the fill colour on
 * ShapeDrawable's own paint, and prepares separate paints for the text and the border. draw lets
 * ShapeDrawable paint the fill first, then strokes the border inside the bounds and centres the
 * text.
 */
package com.renmetra.lib.uicontrols;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import java.util.Arrays;

/**
 * A shape (circle, rounded or plain rectangle) filled with a colour and showing a short text,
 * such as a name's initials, in its centre. An optional border is a darker shade of the fill.
 * Built with builder(textColor)[.beginConfig().withBorder(px).endConfig()].round() and then
 * build(text, color).
 */
public class ImageViewTextDrawable extends ShapeDrawable {

    public final String text;
    public final int color;
    public final int borderWidth;
    /**
     * The text and the border need their own paints because getPaint() already carries the fill
     * colour.
     */
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Shape shape;
    /**
     * The radius is used only when stroking the border of a rounded rectangle, so the border
     * follows the shape's corners.
     */
    public final float radius;

    public ImageViewTextDrawable(Builder builder, String text, int color) {
        super(builder.shape);
        this.shape = builder.shape;
        this.radius = builder.radius;
        this.text = text;
        this.color = color;
        this.borderWidth = builder.borderWidth;
        getPaint().setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(darker(color));
    }

    public static int darker(int color) {
        // Each RGB channel is scaled by 0.9 and truncated, and the result is fully opaque whatever
        // the input alpha was. For example, rgb(200, 100, 50) becomes rgb(180, 90, 45).
        return Color.rgb((int) (Color.red(color) * 0.9f), (int) (Color.green(color) * 0.9f), (int) (Color.blue(color) * 0.9f));
    }

    public static IShapeBuilder builder(int textColor) {
        return new Builder(textColor);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        if (borderWidth > 0) {
            RectF rect = new RectF(r);
            // A stroke is centred on its path, so the rectangle is inset by half the width to keep
            // the border inside the bounds instead of half clipped. For example, a 4 px border is
            // inset by 2 px.
            rect.inset(borderWidth / 2f, borderWidth / 2f);
            if (shape instanceof OvalShape) {
                canvas.drawOval(rect, borderPaint);
            } else if (shape instanceof RoundRectShape) {
                canvas.drawRoundRect(rect, radius, radius, borderPaint);
            } else {
                canvas.drawRect(rect, borderPaint);
            }
        }
        // The text takes half the shape's smaller side.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // Ascent is negative and descent is positive, so subtracting half their sum places the
        // glyphs' visual middle at centerY. For example, ascent -30 and descent 8 give y = centerY
        // + 11.
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Returning -1 means the drawable has no intrinsic size, so it fills whatever bounds its
        // host gives it.
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    public interface IBuilder {
        ImageViewTextDrawable build(String text, int color);
    }

    public interface IConfigBuilder {
        IConfigBuilder withBorder(int borderWidth);

        IShapeBuilder endConfig();
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        IBuilder rect();

        IBuilder round();

        IBuilder roundRect(int radius);
    }

    public static class Builder implements IBuilder, IConfigBuilder, IShapeBuilder {
        public final int textColor;
        public int borderWidth = 0;
        /**
         * The shape is a plain rectangle until rect, round or roundRect replaces it.
         */
        public Shape shape = new RectShape();
        public float radius = 0;

        public Builder(int textColor) {
            this.textColor = textColor;
        }

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IConfigBuilder withBorder(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public IBuilder rect() {
            shape = new RectShape();
            return this;
        }

        @Override
        public IBuilder round() {
            shape = new OvalShape();
            return this;
        }

        @Override
        public IBuilder roundRect(int radius) {
            this.radius = radius;
            float[] radii = new float[8];
            // The eight values are the x and y radius of each of the four corners, so every corner
            // gets the same rounding.
            Arrays.fill(radii, radius);
            // Null inset and inner radii give a solid shape with no hole.
            shape = new RoundRectShape(radii, null, null);
            return this;
        }

        @Override
        public ImageViewTextDrawable build(String text, int color) {
            return new ImageViewTextDrawable(this, text, color);
        }
    }
}
