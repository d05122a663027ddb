// Stand-in for an obfuscated Vungle internal (no SDK here): it only lets the calls that name it compile and run.
package com.vungle.ads.internal;

import com.vungle.ads.BidTokenCallback;
import kotlin.Lazy;

public class VungleInternal {
    public static void a(BidTokenCallback callback, Lazy<?> lazy) {
    }
}
