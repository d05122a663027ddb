/*
 * Serializable holder pairing a file path with a local-resource flag.
 */
package com.teldavo.mediapicker;

import java.io.Serializable;

public class FileDataPost implements Serializable {
    /** The file path */
    public String filePath;
    public boolean isLocalResource = false;
}
