/*
 * Wraps one ad object for EventBus; the tests show it kept as a sticky event.
 */
package com.selnodex.calls.events;

import com.facebook.ads.r;

/** The ad loaded during a call, handed on to the call-info screen. */
public class AdEvent {
    public r ad;

    public AdEvent(r ad) {
        this.ad = ad;
    }
}
