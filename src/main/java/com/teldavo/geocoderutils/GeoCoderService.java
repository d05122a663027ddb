/*
 * Answers reverse-geocoding intents that carry latitude and longitude as text and a ResultReceiver
 * under address_receiver. IntentService handles one intent at a time on a worker thread, so the
 * blocking lookup stays off the main thread. The Geocoder is built once in onCreate, with the
 * locale current then.
 */
package com.teldavo.geocoderutils;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.List;
import java.util.Locale;

/**
 * Turns the latitude/longitude that GeoCoderUtility sends into an address with Android's
 * Geocoder and answers its receiver: 1 with the address fields, 0 when none was found.
 */
public class GeoCoderService extends IntentService {

    public Geocoder geocoder;

    public GeoCoderService() {
        super("GeoCoderService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        geocoder = new Geocoder(this, Locale.getDefault());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        ResultReceiver receiver = intent.getParcelableExtra("address_receiver");
        Bundle result = new Bundle();
        int resultCode = 0;
        try {
            // A missing or non-numeric extra throws here. The catch keeps resultCode 0 and an
            // empty bundle, so the receiver is still told of the failure.
            double latitude = Double.parseDouble(intent.getStringExtra("latitude"));
            double longitude = Double.parseDouble(intent.getStringExtra("longitude"));
            // Without a geocoder backend the list stays null and the answer is 0; only one match
            // is requested.
            List<Address> addresses = Geocoder.isPresent() ? geocoder.getFromLocation(latitude, longitude, 1) : null;
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                StringBuilder lines = new StringBuilder();
                // The index is -1 when there are no lines, which leaves search_address empty; the
                // lines "1 Main St" and "Springfield" become "1 Main St, Springfield".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (lines.length() > 0) lines.append(", ");
                    lines.append(address.getAddressLine(i));
                }
                result.putString("search_address", lines.toString());
                result.putString("search_location_country", address.getCountryName());
                result.putString("search_location_state", address.getAdminArea());
                result.putString("search_location_city", address.getLocality());
                result.putString("search_postal_code", address.getPostalCode());
                resultCode = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (receiver != null) receiver.send(resultCode, result);
    }
}
