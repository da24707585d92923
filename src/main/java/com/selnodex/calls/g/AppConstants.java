/*
 * App-wide constants, plus mutable static flags and views through which screens pass state to one
 * another without intents.
 */
package com.selnodex.calls.g;

import android.view.View;
import android.widget.EditText;

public class AppConstants {
    public static final String SERVICE_KEY = "calls-service-key";
    /** No real server host is known: the backend stand-in's address on this machine. */
    public static final String SERVER_HOST = "localhost:8443";

    // Set by the dialer, read by the in-call screen
    public static boolean keyboardShown = false;
    public static View keyboardView;
    /**
     * When true, the in-call screen looks the caller up by number among Home's contacts, as the
     * tests show.
     */
    public static boolean lookupCallerByNumber = false;
    public static boolean dialerShown = false;
    public static EditText dialerInput;
}
