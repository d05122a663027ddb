/*
 * An Android service that cannot be bound (onBind returns null); loading the class builds a
 * LocationRequest at balanced-power priority.
 */
package com.renmetra.lib.gpslocation;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.location.LocationRequest;

public class LocationHandler extends Service {

    static {
        LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    public LocationHandler() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
