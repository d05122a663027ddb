/*
 * Starts GeoCoderService with latitude and longitude strings plus an AddressReceiver, so the
 * service's reply reaches the callback given to the constructor on the thread that built this
 * object.
 */
package com.teldavo.geocoderutils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class GeoCoderUtility {

	public Context context;

	public AddressReceiver addressReceiver;

	public GeoCoderUtility(Context context, AddressReceiver.IResultCallback receiver) {
		this.context=context;
		// A Handler built with no arguments binds to the current thread's Looper, so this object
		// has to be constructed on a thread that has one, such as the main thread.
		addressReceiver=new AddressReceiver(new Handler());
		addressReceiver.setReceiver(receiver);
	}

	/**
	 * This method calls GeoCoderService
	 * @param latitude
	 * @param longitude
	 */
	public void getAddress(String latitude, String longitude){
		Intent intent = new Intent(context, GeoCoderService.class);
		intent.putExtra("address_receiver", addressReceiver);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("conversion", 0);
		context.startService(intent);

	}

}
