/* Stand-in for the ad network SDK (com.facebook.ads), which is not rebuilt: an ad. */
package com.facebook.ads;

public interface Ad {
}
