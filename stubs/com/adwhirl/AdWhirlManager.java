// Stand-in for the AdWhirl mediation class com.adwhirl.AdWhirlManager.
// This is NOT the real library: it only keeps the configuration timeout; nothing is fetched.
package com.adwhirl;

public class AdWhirlManager {
    private static long configExpireTimeout;

    private AdWhirlManager() {
    }

    public static void setConfigExpireTimeout(long timeoutMillis) {
        configExpireTimeout = timeoutMillis;
    }
}
