package com.teldavo.shapeimageview.shader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A rounded rectangle: siRadius, or 10dp when the layout gives none.
 */
public class RoundedShader extends CommonShader {

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        radius = Math.round(10 * context.getResources().getDisplayMetrics().density);
        super.init(context, attrs, defStyle);
    }
}
