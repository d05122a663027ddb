/*
 * Handles a data-collection default change event: reads its enabled flag and, while holding the
 * AnalyticsConnectorImpl class lock, passes that flag to the zza call reached through
 * AnalyticsConnectorImpl.b.a.
 */
package com.google.firebase.analytics.connector;

import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

final class zza implements EventHandler {
    public static final EventHandler a = new zza();

    @Override
    public final void handle(Event event) {
        boolean enabled = ((DataCollectionDefaultChange) event.getPayload()).enabled;
        synchronized (AnalyticsConnectorImpl.class) {
            AnalyticsConnectorImpl.b.a.zza(enabled);
        }
    }

    public zza() {}
}
