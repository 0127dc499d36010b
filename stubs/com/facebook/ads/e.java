/* Stand-in for Facebook Audience Network's AdSize (com.facebook.ads.e). */
package com.facebook.ads;

public enum e {
    BANNER_HEIGHT_50(50);

    final int heightDp;

    e(int heightDp) {
        this.heightDp = heightDp;
    }
}
