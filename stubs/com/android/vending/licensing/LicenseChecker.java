/*
 * Stand-in for the app store's licensing client and its licence server (not the real library).
 * The licence server cannot be had here, so every check is refused: the callback always gets
 * dontAllow, on a thread of its own as the real client answers. No key, setting or call passes it.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    /** The reason given with every refusal: the server does not license this copy. */
    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(NOT_LICENSED);
            }
        }).start();
    }

    /**
     * Empty; the real one unbinds the licensing service.
     */
    public void onDestroy() {
    }
}
