// Stand-in for an obfuscated Vungle internal (no SDK here): it only lets the calls that name it compile and run.
package com.vungle.ads.internal.network;

public class TpatSender {
    public static void b(TpatSender sender, String url) {
    }
}
