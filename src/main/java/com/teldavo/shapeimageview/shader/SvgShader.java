/*
 * Loads an SVG from raw resources once, in the constructor, appending every d attribute to one
 * path and taking the viewBox, or the path's own bounds when there is none, as its coordinate
 * space. buildPath maps that path into the view bounds with a centred uniform scale. In fill mode
 * it also builds a larger outer copy, which onDraw paints in the border colour before drawing the
 * image path over it.
 */
package com.teldavo.shapeimageview.shader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A shape read from the path elements of an SVG file in the raw resources, fitted to the view
 * with its proportions kept. The border is stroked along the outline (BORDER_TYPE_STROKE) or, for
 * shapes whose corners a stroke spoils, filled behind a smaller copy of the image
 * (BORDER_TYPE_FILL).
 */
public class SvgShader extends ShaderHelper {

    public static final int BORDER_TYPE_STROKE = 0;
    public static final int BORDER_TYPE_FILL = 1;

    public final int borderType;
    public final Path svgPath;
    public final RectF viewBox = new RectF();
    public final Path outerPath = new Path();

    public SvgShader(Context context, int rawId) {
        this(context, rawId, BORDER_TYPE_STROKE);
    }

    public SvgShader(Context context, int rawId, int borderType) {
        this.borderType = borderType;
        String svg;
        // The \A delimiter makes the scanner return the whole stream as one token; an empty file
        // gives an empty path, so onDraw returns false and the view draws plainly.
        try (InputStream in = context.getResources().openRawResource(rawId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            svg = scanner.hasNext() ? scanner.next() : "";
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("Cannot read svg " + rawId, e);
        }
        svgPath = new Path();
        // Any attribute named d that follows whitespace counts, whatever element holds it.
        Matcher d = Pattern.compile("\\sd\\s*=\\s*\"([^\"]*)\"").matcher(svg);
        while (d.find()) {
            svgPath.addPath(PathParser.createPathFromPathData(d.group(1)));
        }
        Matcher box = Pattern.compile("viewBox\\s*=\\s*\"([^\"]*)\"").matcher(svg);
        if (box.find()) {
            // "0 0 24 24" and "0,0,24,24" both give the box from (0,0) to (24,24).
            String[] v = box.group(1).trim().split("[\\s,]+");
            float x = Float.parseFloat(v[0]);
            float y = Float.parseFloat(v[1]);
            viewBox.set(x, y, x + Float.parseFloat(v[2]), y + Float.parseFloat(v[3]));
        } else {
            // Without a viewBox, the shape's tight bounds fill the target bounds with no margin.
            svgPath.computeBounds(viewBox, true);
        }
    }

    @Override
    public void buildPath(Path path, RectF bounds) {
        outerPath.reset();
        if (borderType == BORDER_TYPE_FILL) {
            // The bounds are already inset by half the border; with borderWidth 8 in a 100 px view
            // they span 4..96, so the outer copy spans 0..100 and the image 8..92.
            float half = borderWidth / 2f;
            fit(outerPath, new RectF(bounds.left - half, bounds.top - half, bounds.right + half, bounds.bottom + half));
            fit(path, new RectF(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half));
        } else {
            fit(path, bounds);
        }
    }

    private void fit(Path target, RectF bounds) {
        Matrix fitMatrix = new Matrix();
        // CENTER keeps proportions; a 24x24 box fitted to 100x50 scales by 50/24 and leaves 25 px
        // on each side.
        fitMatrix.setRectToRect(viewBox, bounds, Matrix.ScaleToFit.CENTER);
        svgPath.transform(fitMatrix, target);
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        if (borderType != BORDER_TYPE_FILL || borderWidth <= 0) {
            return super.onDraw(canvas);
        }
        if (shader == null || path.isEmpty()) {
            return false;
        }
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(borderColor);
        // The outer shape is filled first, so the image drawn over it leaves only a ring of border
        // colour showing.
        canvas.drawPath(outerPath, fill);
        canvas.drawPath(path, imagePaint);
        return true;
    }
}
