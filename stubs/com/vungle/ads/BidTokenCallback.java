// Stand-in for Vungle's BidTokenCallback (no SDK here).
package com.vungle.ads;

public interface BidTokenCallback {
}
