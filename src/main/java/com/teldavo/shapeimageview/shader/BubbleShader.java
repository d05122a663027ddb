/*
 * Builds the bubble outline for ShaderHelper: the body is the bounds minus a pointer-wide strip on
 * the left, and a triangle in that strip is merged into it.
 */
package com.teldavo.shapeimageview.shader;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A speech bubble: a rounded rectangle with a pointer on its left side near the top.
 */
public class BubbleShader extends ShaderHelper {

    public float pointerSize;
    public float radius;

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // Sizes scale with screen density; at density 2 the pointer is 20 px wide and corners have
        // a 12 px radius.
        float density = context.getResources().getDisplayMetrics().density;
        pointerSize = 10 * density;
        radius = 6 * density;
    }

    @Override
    public void buildPath(Path path, RectF bounds) {
        RectF body = new RectF(bounds.left + pointerSize, bounds.top, bounds.right, bounds.bottom);
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        Path pointer = new Path();
        // With pointerSize 20 and a 90 px tall view, min(40, 30) puts the pointer's top 30 px
        // down, so short views keep it in the upper third.
        float top = bounds.top + Math.min(2 * pointerSize, bounds.height() / 3f);
        // The triangle's base lies one pixel inside the body, so the two overlap rather than only
        // touching.
        pointer.moveTo(body.left + 1, top);
        pointer.lineTo(bounds.left, top + pointerSize);
        pointer.lineTo(body.left + 1, top + 2 * pointerSize);
        pointer.close();
        path.op(pointer, Path.Op.UNION);
    }
}
