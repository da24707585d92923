package com.selnodex.calls.c;

import android.content.Context;

import com.selnodex.calls.g.AppPreferences;

/**
 * One service-code request to the server. ServiceCall$1 signs it, ServiceCall$2 handles the
 * answer; this class holds no anonymous class, so their names stay free.
 */
public class ServiceCall {
    public Context context;
    public AppPreferences prefs;
    public String serviceCode;

    public ServiceCall(Context context, String serviceCode) {
        this.context = context;
        this.serviceCode = serviceCode;
    }
}
