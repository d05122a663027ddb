package com.teldavo.shapeimageview.shader;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A rectangle whose corners are rounded by siRadius (none by default), with a border.
 */
public class CommonShader extends ShaderHelper {

    public int radius = 0;

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        if (attrs != null) {
            radius = AttrHelper.getDimenValue(context, attrs, "siRadius", radius);
        }
    }

    @Override
    public void buildPath(Path path, RectF bounds) {
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }
}
