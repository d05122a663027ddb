// Stand-in for Firebase's AnalyticsConnectorImpl: the single connector; its data-collection switch goes nowhere (no analytics backend here).
package com.google.firebase.analytics.connector;

public class AnalyticsConnectorImpl {
    /** The connector of this process. */
    public static volatile AnalyticsConnectorImpl b = new AnalyticsConnectorImpl();

    public final Measurement a = new Measurement();

    /** The measurement side that the connector drives. */
    public static final class Measurement {
        public void zza(boolean enabled) {
        }
    }
}
