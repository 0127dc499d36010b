/*
 * Stand-in for Facebook Audience Network's InterstitialAd. No ad network: a load reports it loaded
 * to the listener on the main thread, and show displays nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public void destroy() {
        this.listener = null;
    }

    public boolean show() {
        return false;
    }
}
