/* Stand-in for the StartApp SDK: no ad network, so initialising does nothing. */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
