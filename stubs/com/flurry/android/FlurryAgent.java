// Stand-in for the Flurry analytics class com.flurry.android.FlurryAgent.
// This is NOT the real library: every method does nothing and no data is sent anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
    }

    /** Sets the user id; ignored here. */
    public static void setUserId(String userId) {
    }
}
