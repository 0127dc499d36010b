/* Stand-in for Google Analytics' Tracker: nothing is sent. */
package com.google.android.gms.analytics;

public class Tracker {
    /**
     * One of the library's boolean tracker settings (setUseSecure, setAnonymizeIp or
     * enableAdvertisingIdCollection); the one call to it doesn't show which, so it keeps its name.
     */
    public void c(boolean enabled) {
    }
}
