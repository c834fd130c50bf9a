/*
 * Runnable that, whenever run, moves the stored interstitial screen on by calling its
 * openNomadScreen.
 */
package com.zenvevik.android.sccvc;

final class InterstitialContinueRunnable implements Runnable {
    final ActivityInterstitialScreen screen;
    
    InterstitialContinueRunnable(ActivityInterstitialScreen screen) {
        super();
        this.screen = screen;
    }
    
    @Override
    public final void run() {
        screen.openNomadScreen();
    }
}
