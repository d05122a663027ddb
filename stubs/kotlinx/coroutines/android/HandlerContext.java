// Stand-in for kotlinx-coroutines-android's HandlerContext: the Handler that coroutine work is posted to.
package kotlinx.coroutines.android;

import android.os.Handler;

public final class HandlerContext {
    public final Handler handler;

    public HandlerContext(Handler handler) {
        this.handler = handler;
    }
}
