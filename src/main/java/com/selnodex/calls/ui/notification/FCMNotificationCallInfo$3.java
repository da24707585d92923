package com.selnodex.calls.ui.notification;

import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.t;

final class FCMNotificationCallInfo$3 implements t {

    final FCMNotificationCallInfo activity;

    FCMNotificationCallInfo$3(FCMNotificationCallInfo fcmnotificationcallinfo) {
        activity = fcmnotificationcallinfo;
    }

    @Override
    public final void a(a_2 ad) {
        if (activity.nativeAd != null && activity.nativeAd == ad) {
            activity.showNativeAd();
            activity.nativeAd.a.o();
            return;
        } else {
            return;
        }
    }

    @Override
    public final void a(c adError) {

    }

    @Override
    public final void a() {

    }


    @Override
    public final void b() {

    }
}
