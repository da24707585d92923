/*
 * Builds a send intent whose body is the app's current log dump, read by running logcat, and lets
 * the user pick a mail app through a chooser.
 */
package com.selnodex.calls.g;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class BugReporter {
    /** Mails the app's log to the given address. */
    public static void sendLogs(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The email MIME type steers the chooser toward mail apps.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Calls logs");
        intent.putExtra(Intent.EXTRA_TEXT, readLog());
        context.startActivity(Intent.createChooser(intent, "Send logs"));
    }

    private static String readLog() {
        StringBuilder log = new StringBuilder();
        try {
            // The -d flag dumps the buffered log and exits, so the read loop ends at end of stream
            // instead of blocking.
            Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                log.append(line).append('\n');
            }
        } catch (IOException e) {
            // On failure the exception's text is appended after whatever log lines were read so
            // far.
            log.append(e);
        }
        return log.toString();
    }
}
