/*
 * Holds the context and service code for one request, and supplies the two pieces a Retrofit call
 * to the server needs: an OkHttp interceptor that adds Basic authorization from the saved username
 * and password, and a callback that turns the server's answer into changes on the login screen.
 * The prefs field must be assigned before either runs, because both read it and the constructor
 * leaves it null. The context must be an Activity, since the callback casts it to one in order to
 * post its work to the UI thread and to open Home.
 */
package com.selnodex.calls.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selnodex.calls.g.AppPreferences;
import com.selnodex.calls.ui.home.Home;
import com.selnodex.calls.ui.login.Login;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One service-code request to the server. CredentialsInterceptor signs it, LoginCallback handles
 * the answer.
 */
public class ServiceCall {
    public Context context;
    public AppPreferences prefs;
    public String serviceCode;

    public ServiceCall(Context context, String serviceCode) {
        this.context = context;
        this.serviceCode = serviceCode;
    }

    /**
     * Adds the user's credentials to each request as HTTP Basic authorization.
     */
    public static final class CredentialsInterceptor implements Interceptor {

        final ServiceCall serviceCall;

        public CredentialsInterceptor(ServiceCall serviceCall) {
            this.serviceCall = serviceCall;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // The credentials are read on every request, so a change to the saved username or
            // password applies to the next request; empty strings are sent when nothing is saved.
            return chain.proceed(chain.request().newBuilder()
                    .header("Authorization", Credentials.basic(serviceCall.prefs.getUsername(), serviceCall.prefs.getPassword()))
                    .build());
        }
    }

    /**
     * The server's answer to the login: accepted opens Home; refused or unreachable sets the login
     * status back, hides the progress and says why.
     */
    public static final class LoginCallback implements Callback<ResponseBody> {

        final ServiceCall serviceCall;

        public LoginCallback(ServiceCall serviceCall) {
            this.serviceCall = serviceCall;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // A 2xx status gives a null error, which opens Home; 401 puts the message on the
            // password field; any other status, such as 500, shows "Login refused by the server
            // (500)" as a toast.
            show(response.isSuccessful() ? null : response.code() == 401 ? "Wrong username or password"
                    : "Login refused by the server (" + response.code() + ")", response.code() == 401);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Any failure before a response arrives, such as no connection, is shown as a toast
            // and not on a field.
            show("Could not reach the server. Please try again.", false);
        }

        // Retrofit may answer on another thread: the views are touched on the UI thread.
        private void show(final String error, final boolean onPassword) {
            final Activity login = (Activity) serviceCall.context;
            login.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        // Home opens and the login screen finishes, so pressing back does not
                        // return to it.
                        login.startActivity(new Intent(login, Home.class));
                        login.finish();
                        return;
                    }
                    // The status goes back to "0", so the launcher opens Login the next time.
                    serviceCall.prefs.setLoginStatus("0");
                    Login.progressBar.setVisibility(View.GONE);
                    if (onPassword) {
                        Login.passwordField.setError(error);
                    } else {
                        Toast.makeText(login, error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
