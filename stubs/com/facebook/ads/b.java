/* Stand-in for the ad network SDK (com.facebook.ads), which is not rebuilt: an ad's choices view, a plain view. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class b extends View {
    public b(Context context, r ad) {
        super(context);
    }
}
