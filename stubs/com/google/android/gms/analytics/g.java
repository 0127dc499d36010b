/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics.g, GoogleAnalytics): it makes
 * trackers, and nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class g {
    /** getInstance */
    public static g a(Context context) {
        return new g();
    }

    /** newTracker from a tracker configuration XML resource */
    public k a(int configResId) {
        return new k();
    }

    /** newTracker for a tracking id */
    public k a(String trackingId) {
        return new k();
    }
}
