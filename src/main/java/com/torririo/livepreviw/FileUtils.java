/*
 * Copies a file, or a folder with everything below it, to the target path. Folders are recreated
 * at the target and each child is copied by calling this same method again, so the tree is walked
 * depth-first. A plain file is streamed across in 8 KB chunks.
 */
package com.torririo.livepreviw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copying for the local preview data.
 */
public class FileUtils {

    /**
     * Copies a file, or a folder with everything in it, to target (parent folders are made).
     */
    public static void copyDirOneToAnotherLocation(File source, File target) throws IOException {
        // If the target folder already exists, its contents are merged into. Files with the same
        // name are overwritten because FileOutputStream truncates them, and other files are left
        // in place.
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) throw new IOException("Cannot create " + target);
            // File.list() returns null when the folder cannot be read. In that case nothing below
            // it is copied and no error is raised.
            String[] children = source.list();
            if (children != null) {
                for (String child : children) {
                    copyDirOneToAnotherLocation(new File(source, child), new File(target, child));
                }
            }
        } else {
            File parent = target.getParentFile();
            // Parent folders are made here because a single file can be copied without first
            // passing through the folder branch above.
            if (parent != null && !parent.exists()) parent.mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
            }
        }
    }
}
