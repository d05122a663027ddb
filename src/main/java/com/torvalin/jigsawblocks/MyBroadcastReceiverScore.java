/*
 * Handles a broadcast carrying the share chooser's chosen-component extra and logs a "Score -
 * ShareSheet" event to Amplitude each time one arrives.
 */
package com.torvalin.jigsawblocks;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.amplitude.api.Amplitude;

public class MyBroadcastReceiverScore extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the ComponentName of the chosen target
        ComponentName componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);

        Amplitude.getInstance().logEvent("Score - ShareSheet");
    }
}
