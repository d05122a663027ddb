// Stand-in for an obfuscated Vungle internal (no SDK here): it only lets the calls that name it compile and run.
package com.vungle.ads.internal.persistence;

import java.io.Serializable;

public class FilePreferences {
    public static void a(FilePreferences preferences, Serializable values) {
    }
}
