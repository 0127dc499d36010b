/*
 * Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads.h). No ad network: a load
 * reports it loaded to the listener on the main thread, and show displays nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h implements a_2 {
    private i listener;

    public h(Context context, String placementId) {
    }

    /** setAdListener */
    public void a(i listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.c(h.this);
            }
        });
    }

    /** destroy */
    public void b() {
        this.listener = null;
    }

    /** show */
    public boolean c() {
        return false;
    }
}
