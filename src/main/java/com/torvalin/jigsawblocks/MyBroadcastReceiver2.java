/*
 * Handles a broadcast carrying the share chooser's chosen-component extra: it writes a debug line
 * under tag "A" and logs a "Result - ShareSheet 2" event to Amplitude.
 */
package com.torvalin.jigsawblocks;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amplitude.api.Amplitude;

public class MyBroadcastReceiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the ComponentName of the chosen target
        ComponentName componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);

        Log.d("A", "ShareSheet 2");
        Amplitude.getInstance().logEvent("Result - ShareSheet 2");
    }
}
