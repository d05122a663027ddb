/*
 * Serializable wrapper around one image resource id, which the constructor stores and
 * getImageResource returns.
 */
package com.torvalin.jigsawblocks;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public int imageResource;

    public ImageItem(int imageResource, int isLocked, boolean isSavedVideos) {
        this.imageResource = imageResource;
    }
    public int getImageResource() {
        return imageResource;
    }
}
