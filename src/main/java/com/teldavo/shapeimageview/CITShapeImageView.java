/*
 * An image view that chooses its drawing helper from XML attributes. createImageViewHelper first
 * calls readAttributes, which fills the shape type, zoom flag, border width and radius and sets
 * plainImage. It then maps the shape type to a helper. Most shapes get an SvgShader built from a
 * raw resource looked up by name. BUBBLE and ROUND get their own shaders. NONE gets a CommonShader
 * only when a border or radius is set. Every other path, including any exception, returns null.
 */
package com.teldavo.shapeimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.teldavo.shapeimageview.shader.AttrHelper;
import com.teldavo.shapeimageview.shader.BubbleShader;
import com.teldavo.shapeimageview.shader.CommonShader;
import com.teldavo.shapeimageview.shader.RoundedShader;
import com.teldavo.shapeimageview.shader.ShaderHelper;
import com.teldavo.shapeimageview.shader.SvgShader;
import com.teldavo.utils.CITResourceUtils;

public class CITShapeImageView extends ShaderImageView {

    public Type type;
    public boolean zoomEnabled;
    public int borderWidth;
    public int radius;

    public Type getType() {
        return type;
    }

    private void readAttributes(AttributeSet attributes) {
        try {
            int typeValue = AttrHelper.getAttribValue(attributes, "setImageViewShape", Type.NONE.getValue());
            // This works only because each constant's value equals its ordinal, so a value of 9
            // selects STAR. A value outside 0 to 11 throws, and the catch below falls back to
            // NONE.
            this.type = Type.values()[typeValue];
            this.zoomEnabled = AttrHelper.getAttribValue(attributes, "isZoomEnable", false);
            // The current field values are used as defaults, and for a new instance they are 0.
            this.borderWidth = AttrHelper.getAttribValue(attributes, "siBorderWidth", this.borderWidth);
            this.radius = AttrHelper.getAttribValue(attributes, "siRadius", this.radius);

            // With type 0, border 0 and radius 0, plainImage becomes true. Any positive value
            // among the three makes it false.
            boolean requiresDrawing = (typeValue  > 0 || this.borderWidth > 0 || radius > 0);
            this.plainImage = !requiresDrawing;
        } catch (Exception exception) {
            this.type = Type.NONE;
        }
    }

    /**
     * Each value must match its position in the list, because readAttributes turns the attribute
     * number into a constant by indexing values().
     */
    public enum Type {
        NONE(0),
        CIRCLE(1),
        BUBBLE(2),
        DIAMOND(3),
        HEART(4),
        HEXAGON(5),
        OCTAGON(6),
        PENTAGON(7),
        ROUND(8),
        STAR(9),
        SHAPE_CIRCLE(10),
        PENTAGON_HOME(11);

        public final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public ShaderHelper createImageViewHelper(Context context, AttributeSet attributeSet) {
        try {
            readAttributes(attributeSet);

            if (type != null) {
                switch (type) {
                    // A zoom-enabled NONE returns null even when a border or radius is set. A NONE
                    // with no border and no radius breaks out of the switch and also returns null.
                    case NONE:
                        if (zoomEnabled) {
                            return null;
                        } else if (borderWidth > 0 || radius > 0) {
                            return new CommonShader();
                        }
                        break;
                    case CIRCLE:
                        return new SvgShader(context, CITResourceUtils.getRawResourceIdFromName(context, "imageview_circle"));
                    // SHAPE_CIRCLE uses the same raw resource as CIRCLE, so both produce the same
                    // mask.
                    case SHAPE_CIRCLE:
                        return new SvgShader(context, CITResourceUtils.getRawResourceIdFromName(context, "imageview_circle"));
                    case BUBBLE:
                        return new BubbleShader();
                    case DIAMOND:
                        return new SvgShader(context, CITResourceUtils.getRawResourceIdFromName(context, "imgview_diamond"));
                    case HEART:
                        // HEART is the only shape that passes the extra third argument to
                        // SvgShader.
                        return new SvgShader(context, CITResourceUtils.getRawResourceIdFromName(context, "imgview_heart"), 1);
                    case HEXAGON:
                        return new SvgShader(context, CITResourceUtils.getRawResourceIdFromName(context, "imgview_hexagon"));
                    case OCTAGON:
                        return new SvgShader(context, CITResourceUtils.getRawResourceIdFromName(context, "imgview_octogon"));
                    case PENTAGON:
                        return new SvgShader(context, CITResourceUtils.getRawResourceIdFromName(context, "imgview_pentagon"));
                    case PENTAGON_HOME:
                        return new SvgShader(context, CITResourceUtils.getRawResourceIdFromName(context, "imageview_home"));
                    case ROUND:
                        return new RoundedShader();
                    case STAR:
                        // STAR is the only shape that also switches the view to a software layer
                        // before building its shader.
                        setLayerType(LAYER_TYPE_SOFTWARE, null);
                        return new SvgShader(context, CITResourceUtils.getRawResourceIdFromName(context, "imgview_star"));
                }
            } else {
                return null;
            }

        } catch (Exception e) {
        }
        // Errors from the resource lookup or from building a shader are swallowed, so they also
        // end up here as null.
        return null;

    }

    public CITShapeImageView(Context context) {
        super(context);
    }

    public CITShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CITShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
