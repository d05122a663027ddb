package com.renmetra.lib.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.renmetra.lib.config.exception.LOGHB;

/**
 * Reads a camera photo's orientation and turns bitmaps upright.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Returns the clockwise rotation in degrees (0, 90, 180 or 270) recorded in the file's EXIF
     * data; 0 when it has none or cannot be read.
     */
    public static int getCameraPhotoOrientation(Context context, String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            LOGHB.e("ImageUtils#getCameraPhotoOrientation", e.getMessage());
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
