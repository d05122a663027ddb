// Stand-in for an obfuscated Unity Ads internal (no SDK here): it only lets the calls that name it compile and run.
package com.unity3d.services.store.core.api;

public class Store {
    public static void a(Integer operationId, String result) {
    }
}
