/* Stand-in for the ad network SDK (com.facebook.ads), which is not rebuilt: an ad's listener. */
package com.facebook.ads;

public interface a {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
