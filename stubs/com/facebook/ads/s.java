/* Stand-in for the ad network SDK (com.facebook.ads), which is not rebuilt: the media cache flags of a load. */
package com.facebook.ads;

public class s {
    public enum b {
        ALL
    }
}
