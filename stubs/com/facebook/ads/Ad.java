/* Stand-in for Facebook Audience Network's Ad: an ad the listeners hear of. */
package com.facebook.ads;

public interface Ad {
}
