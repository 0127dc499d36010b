/* Stand-in for Facebook Audience Network's AdError (com.facebook.ads.b). The stand-ins never fail. */
package com.facebook.ads;

public class b {
}
