/*
 * Forwards every result delivered to this ResultReceiver to an optional callback; with a Handler
 * given, delivery runs on that handler's thread, and results arriving while no callback is set are
 * dropped.
 */
package com.teldavo.geocoderutils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class AddressReceiver extends ResultReceiver{
	public IResultCallback resultCallback;

	public AddressReceiver(Handler handler) {
		super(handler);
	}

	@Override
	public final void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		if(resultCallback != null){
			resultCallback.onReceiveResult(resultCode, resultData);
		}
	}

	public interface IResultCallback {
		public void onReceiveResult(int resultCode, Bundle resultData);
	}

	public void setReceiver(IResultCallback receiver) {
		resultCallback = receiver;
	}

}
