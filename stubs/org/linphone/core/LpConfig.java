/* Stand-in for the SIP engine's config (org.linphone.core.LpConfig): it has no config file, so every entry takes its default. */
package org.linphone.core;

public class LpConfig {
    public boolean getBool(String section, String key, boolean defaultValue) {
        return defaultValue;
    }
}
