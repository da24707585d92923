/* Stand-in for the ad network SDK (com.facebook.ads), which is not rebuilt: a native ad. It "loads" at once, with placeholder texts, and calls its listeners back. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.internal.w.d;

import java.util.List;

public class r extends a_2 {
    public final d a = new d();
    private com.facebook.ads.a listener;
    private t adListener;

    public r(Context context, String placementId) {
    }

    public void a(com.facebook.ads.a listener) {
        this.listener = listener;
    }

    public void a(t adListener) {
        this.adListener = adListener;
    }

    /** Loads the ad. */
    public void a(s.b mediaCache) {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
        if (adListener != null) {
            adListener.a(this);
        }
    }

    public void a(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }

    public void a(View.OnTouchListener touchListener) {
    }

    public String c() {
        return "Ad title";
    }

    public String d() {
        return "Learn more";
    }

    public String e() {
        return "Ad social context";
    }

    public String f() {
        return "Sponsored";
    }
}
