/* Stand-in for Facebook Audience Network's Ad (com.facebook.ads.a_2): an ad the listeners hear of. */
package com.facebook.ads;

public interface a_2 {
}
