package com.torvalin.jigsawblocks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Wraps a context so every receiver registered through it is not exported on Android 13 and later,
 * unless the caller explicitly asks for an exported receiver.
 */
public class SafeContextWrapper extends ContextWrapper {

    public SafeContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists only from Android 13, so older releases use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Add the not-exported flag unless the caller explicitly asked for an exported receiver
            return super.registerReceiver(receiver, filter, (flags & Context.RECEIVER_EXPORTED) != 0
                    ? flags : flags | Context.RECEIVER_NOT_EXPORTED);
        }
        // Below Android 13, the caller's flags pass through unchanged.
        return super.registerReceiver(receiver, filter, flags);
    }
}
