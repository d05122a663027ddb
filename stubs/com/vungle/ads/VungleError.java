// Stand-in for Vungle's VungleError (no SDK here).
package com.vungle.ads;

public class VungleError {
}
