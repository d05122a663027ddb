package com.teldavo.apicall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Resizes and recompresses an image before upload.
 */
public class MediaUtils {

    /**
     * Scales the image to fit within targetW x targetH (a value <= 0 leaves that side free) and
     * writes it as JPEG at quality (<= 0 means 100) into a new file beside the original. The
     * original file is returned when it is not an image or cannot be written.
     */
    public static File compressImageFile(File file, int targetW, int targetH, int quality) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) return file;
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            float scale = 1f;
            if (targetW > 0 && w > targetW) scale = Math.min(scale, targetW / (float) w);
            if (targetH > 0 && h > targetH) scale = Math.min(scale, targetH / (float) h);
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
            }
            File out = new File(file.getParentFile(), "cmp_" + file.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? Math.min(quality, 100) : 100, fos);
            }
            return out;
        } catch (Exception e) {
            HTTPLOG.e("MediaUtils", "compress failed: " + e.getMessage());
            return file;
        }
    }
}
