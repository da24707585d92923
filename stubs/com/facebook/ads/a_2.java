/* Stand-in for the ad network SDK (com.facebook.ads), which is not rebuilt: the base of a loaded ad. */
package com.facebook.ads;

public class a_2 implements Ad {
}
