/* Stand-in for the SIP engine's logger (org.linphone.mediastream.Log): writes to Android's log. */
package org.linphone.mediastream;

public class Log {
    private static final String TAG = "Linphone";

    public static void d(Object... objects) {
        android.util.Log.d(TAG, join(objects));
    }

    public static void e(Object... objects) {
        android.util.Log.e(TAG, join(objects));
    }

    private static String join(Object[] objects) {
        StringBuilder text = new StringBuilder();
        for (Object object : objects) {
            text.append(object).append(' ');
        }
        return text.toString().trim();
    }
}
