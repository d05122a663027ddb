// Stand-in for Firebase's AnalyticsConnectorImpl: holds the single connector and its data-collection switch.
package com.google.firebase.analytics.connector;

public class AnalyticsConnectorImpl {
    /** The connector of this process. */
    public static volatile AnalyticsConnectorImpl b = new AnalyticsConnectorImpl();

    public final Measurement a = new Measurement();

    /** The measurement side that the connector drives. */
    public static final class Measurement {
        public volatile boolean dataCollectionEnabled = true;

        public void zza(boolean enabled) {
            dataCollectionEnabled = enabled;
        }
    }
}
