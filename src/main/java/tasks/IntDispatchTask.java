/*
 * Follows the same kind-keyed dispatch as a Runnable, but the second value is a primitive int, so
 * nothing is boxed; kinds 0 to 2 have their own branch and any other kind goes to the MaxAdPlacer
 * call.
 */
package tasks;

import androidx.core.content.res.ResourcesCompat;

import com.applovin.impl.sdk.h_2;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;

public final class IntDispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    @Override
    public final void run() {
        switch (kind) {
            // Passes value to the font callback as the failure reason code.
            case 0 -> {
                ((ResourcesCompat.FontCallback) target).onFontRetrievalFailed(value);
            }
            case 1 -> {
                com.applovin.impl.adview.a_2.f((com.applovin.impl.adview.a_2) target, value);
            }
            case 2 -> {
                h_2.b((h_2.a_2) target, value);
            }
            default -> {
                MaxAdPlacer.a((MaxAdPlacer) target, value);
            }
        }
    }

    public IntDispatchTask(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }
}
