// Stand-in for an obfuscated AppLovin internal (no SDK here): it only lets the calls that name it compile and run.
package com.applovin.impl.adview;

import android.view.MotionEvent;
import android.webkit.WebView;
import com.applovin.sdk.AppLovinAd;

public class a_2 {
    public static void p(a_2 target, AppLovinAd ad) {
    }

    public static void n(a_2 target, WebView webView) {
    }

    public static void e(a_2 target, MotionEvent event) {
    }

    public static void f(a_2 target, int value) {
    }
}
