// Stand-in for Firebase common's DataCollectionDefaultChange: the event payload saying whether data collection is on by default.
package com.google.firebase;

public final class DataCollectionDefaultChange {
    public final boolean enabled;

    public DataCollectionDefaultChange(boolean enabled) {
        this.enabled = enabled;
    }
}
