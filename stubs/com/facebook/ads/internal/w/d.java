/* Stand-in for the ad network SDK (com.facebook.ads), which is not rebuilt: a native ad's inner state. */
package com.facebook.ads.internal.w;

public class d {
    public d d_3;

    public void o() {
    }

    public String f() {
        return "Ad body";
    }

    public boolean c() {
        return true;
    }

    public void a(boolean destroy) {
    }
}
