/*
 * Stand-in for Google Analytics (GoogleAnalytics): it makes trackers, and nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /** A tracker from a tracker configuration XML resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** A tracker for a tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
