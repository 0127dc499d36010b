/* Stand-in for Facebook Audience Network's InterstitialAdListener (com.facebook.ads.i). */
package com.facebook.ads;

public interface i extends c {
    /** onInterstitialDisplayed */
    void a(a_2 ad);

    /** onInterstitialDismissed */
    void b(a_2 ad);
}
