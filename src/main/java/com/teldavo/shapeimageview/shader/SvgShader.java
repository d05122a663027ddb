package com.teldavo.shapeimageview.shader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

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
        try (InputStream in = context.getResources().openRawResource(rawId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            svg = scanner.hasNext() ? scanner.next() : "";
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("Cannot read svg " + rawId, e);
        }
        svgPath = new Path();
        Matcher d = Pattern.compile("\\sd\\s*=\\s*\"([^\"]*)\"").matcher(svg);
        while (d.find()) {
            svgPath.addPath(parsePath(d.group(1)));
        }
        Matcher box = Pattern.compile("viewBox\\s*=\\s*\"([^\"]*)\"").matcher(svg);
        if (box.find()) {
            String[] v = box.group(1).trim().split("[\\s,]+");
            float x = Float.parseFloat(v[0]);
            float y = Float.parseFloat(v[1]);
            viewBox.set(x, y, x + Float.parseFloat(v[2]), y + Float.parseFloat(v[3]));
        } else {
            svgPath.computeBounds(viewBox, true);
        }
    }

    @Override
    public void buildPath(Path path, RectF bounds) {
        outerPath.reset();
        if (borderType == BORDER_TYPE_FILL) {
            float half = borderWidth / 2f;
            fit(outerPath, new RectF(bounds.left - half, bounds.top - half, bounds.right + half, bounds.bottom + half));
            fit(path, new RectF(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half));
        } else {
            fit(path, bounds);
        }
    }

    private void fit(Path target, RectF bounds) {
        Matrix fitMatrix = new Matrix();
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
        canvas.drawPath(outerPath, fill);
        canvas.drawPath(path, imagePaint);
        return true;
    }

    /**
     * Reads SVG path data: the commands M, L, H, V, C, S, Q and Z, absolute (upper case) and
     * relative (lower case).
     */
    public static Path parsePath(String data) {
        Path p = new Path();
        Matcher m = Pattern.compile("[MmLlHhVvCcSsQqZz]|-?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?").matcher(data);
        java.util.List<String> tokens = new java.util.ArrayList<>();
        while (m.find()) {
            tokens.add(m.group());
        }
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        char cmd = 'M';
        int i = 0;
        while (i < tokens.size()) {
            String t = tokens.get(i);
            if (Character.isLetter(t.charAt(0))) {
                cmd = t.charAt(0);
                i++;
                if (cmd == 'Z' || cmd == 'z') {
                    p.close();
                    x = startX;
                    y = startY;
                    continue;
                }
            }
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    p.moveTo(x, y);
                    startX = x;
                    startY = y;
                    // Further pairs after a move are lines.
                    cmd = rel ? 'l' : 'L';
                    ctrlX = x;
                    ctrlY = y;
                    break;
                case 'L':
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    p.lineTo(x, y);
                    ctrlX = x;
                    ctrlY = y;
                    break;
                case 'H':
                    x = ox + num(tokens, i++);
                    p.lineTo(x, y);
                    ctrlX = x;
                    ctrlY = y;
                    break;
                case 'V':
                    y = (rel ? y : 0) + num(tokens, i++);
                    p.lineTo(x, y);
                    ctrlX = x;
                    ctrlY = y;
                    break;
                case 'C': {
                    float x1 = ox + num(tokens, i++), y1 = oy + num(tokens, i++);
                    ctrlX = ox + num(tokens, i++);
                    ctrlY = oy + num(tokens, i++);
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    p.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'S': {
                    // The first control point mirrors the previous curve's second one.
                    float x1 = 2 * x - ctrlX, y1 = 2 * y - ctrlY;
                    ctrlX = ox + num(tokens, i++);
                    ctrlY = oy + num(tokens, i++);
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    p.cubicTo(x1, y1, ctrlX, ctrlY, x, y);
                    break;
                }
                case 'Q':
                    ctrlX = ox + num(tokens, i++);
                    ctrlY = oy + num(tokens, i++);
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    p.quadTo(ctrlX, ctrlY, x, y);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported svg path command " + cmd);
            }
        }
        return p;
    }

    private static float num(java.util.List<String> tokens, int i) {
        return Float.parseFloat(tokens.get(i));
    }
}
