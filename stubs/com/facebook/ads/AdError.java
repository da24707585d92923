/* Stand-in for the ad network SDK (com.facebook.ads), which is not rebuilt: an ad error. */
package com.facebook.ads;

public class AdError {
}
