/* Stand-in for the ad network SDK (com.facebook.ads), which is not rebuilt: a plain view that layouts hold. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing, unlike the SDK's MediaView, which shows the ad's image or video.
 */
public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
