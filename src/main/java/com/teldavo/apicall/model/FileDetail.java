package com.teldavo.apicall.model;

import java.io.File;

/**
 * A file to upload, with optional resize dimensions and quality.
 */
public class FileDetail implements java.io.Serializable {
    public File file;
    /**
     * Width, height and quality stay 0 until set.
     */
    public int targetW;
    public int targetH;
    public int quality;

    /**
     * @param targetW the width to which the image is sized for post. A value <= 0 leaves the current width unchanged.
     * @param targetH the height to which the image is sized for post. A value <= 0 leaves the current height unchanged.
     */
    public void setImageSizeForPost(int targetW, int targetH) {
        // Because non-positive values are ignored, a size once set cannot be cleared back to 0
        // through this method.
        if (targetW > 0)
            this.targetW = targetW;
        if (targetH > 0)
            this.targetH = targetH;
    }

    public String getMediaType() {
        return null;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getTargetW() {
        return targetW;
    }

    public int getTargetH() {
        return targetH;
    }

    public int getQuality() {
        return quality;
    }


    /**
     * There is no range check, so any int is stored.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }


    public String getFileName() {
        return null;
    }
}
