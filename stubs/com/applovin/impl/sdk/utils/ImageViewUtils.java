// Stand-in for an obfuscated AppLovin internal (no SDK here): it only lets the calls that name it compile and run.
package com.applovin.impl.sdk.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewUtils {
    /** Shows the bitmap in the image view. */
    public static void c(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
