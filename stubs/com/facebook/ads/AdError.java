/* Stand-in for Facebook Audience Network's AdError. The stand-ins never fail. */
package com.facebook.ads;

public class AdError {
}
