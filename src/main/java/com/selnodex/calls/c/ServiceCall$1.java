package com.selnodex.calls.c;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the user's credentials to each request as HTTP Basic authorization.
 */
public final class ServiceCall$1 implements Interceptor {

    final ServiceCall serviceCall;

    public ServiceCall$1(ServiceCall servicecall) {
        serviceCall = servicecall;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("Authorization", Credentials.basic(serviceCall.prefs.getUsername(), serviceCall.prefs.getPassword()))
                .build());
    }
}
