// Stand-in for an obfuscated Vungle internal (no SDK here): it only lets the calls that name it compile and run.
package com.vungle.ads.internal.load;

public class DefaultAdLoader$fetchAdMetadata$1 {
    public static void a(DefaultAdLoader loader, Throwable error) {
    }
}
