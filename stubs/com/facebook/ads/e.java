/* Stand-in for the ad network SDK (com.facebook.ads), which is not rebuilt: an ad's options view, a plain view. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class e extends View {
    public e(Context context, r ad, NativeAdLayout layout) {
        super(context);
    }
}
