// Stand-in for an obfuscated Vungle internal (no SDK here): it only lets the calls that name it compile and run.
package com.vungle.ads.internal.ui;

import android.webkit.WebView;

public class VungleWebClient {
    public static void c(VungleWebClient client, WebView webView) {
    }
}
