/*
 * Stand-in for Facebook Audience Network's AdView banner (com.facebook.ads.f). No ad network: the
 * banner is a plain placeholder bar, full width and as high as its size, and a load reports it
 * loaded to the listener on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class f extends TextView implements a_2 {
    private c listener;

    public f(Context context, String placementId, e size) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (size.heightDp * context.getResources().getDisplayMetrics().density)));
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Ad banner");
    }

    public void setAdListener(c listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.c(f.this);
            }
        });
    }

    /** destroy */
    public void b() {
        this.listener = null;
    }
}
