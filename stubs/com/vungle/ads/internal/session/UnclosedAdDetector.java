// Stand-in for an obfuscated Vungle internal (no SDK here): it only lets the calls that name it compile and run.
package com.vungle.ads.internal.session;

public class UnclosedAdDetector {
    public static void b(UnclosedAdDetector detector, String adId) {
    }
}
