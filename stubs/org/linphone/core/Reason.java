/* Stand-in for the SIP engine's call end reasons (org.linphone.core.Reason). */
package org.linphone.core;

public enum Reason {
    None, Declined, NotFound, Busy, Media
}
