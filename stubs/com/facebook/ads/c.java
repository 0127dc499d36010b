/* Stand-in for Facebook Audience Network's AdListener (com.facebook.ads.c). */
package com.facebook.ads;

public interface c {
    /** onError */
    void a(a_2 ad, b error);

    /** onAdLoaded */
    void c(a_2 ad);

    /** onAdClicked */
    void d(a_2 ad);
}
