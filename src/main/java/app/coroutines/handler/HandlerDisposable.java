package app.coroutines.handler;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

/**
 * A disposable handle that can cancel [Runnable] that was posted to [Handler].
 */
public final class HandlerDisposable implements DisposableHandle {
  public final HandlerContext handlerContext;
  public final Runnable callback;

  public HandlerDisposable(HandlerContext context, Runnable callback) {
    this.handlerContext = context;
    this.callback = callback;
  }

  @Override
  public void dispose() {
    // Removes only pending posts of this exact Runnable. A run already started is unaffected, and
    // calling dispose again does nothing further.
    this.handlerContext.handler.removeCallbacks(this.callback);
  }
}
