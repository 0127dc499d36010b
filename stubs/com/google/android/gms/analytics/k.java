/* Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics.k): nothing is sent. */
package com.google.android.gms.analytics;

public class k {
    /** enableAutoActivityTracking */
    public void c(boolean enabled) {
    }
}
