/* Stand-in for the SIP engine's device quirks (org.linphone.mediastream.video.capture.hwconf.Hacks): no device here needs soft volume. */
package org.linphone.mediastream.video.capture.hwconf;

public class Hacks {
    public static boolean needSoftvolume() {
        return false;
    }
}
