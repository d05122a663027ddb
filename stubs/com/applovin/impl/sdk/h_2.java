// Stand-in for an obfuscated AppLovin internal (no SDK here): it only lets the calls that name it compile and run.
package com.applovin.impl.sdk;

public class h_2 {
    public static void b(a_2 target, int value) {
    }

    public static class a_2 {
    }
}
