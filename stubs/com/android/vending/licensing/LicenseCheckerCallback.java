/*
 * Stand-in for the app store's licensing client library (not the real library): the answers a
 * licence check can give.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
