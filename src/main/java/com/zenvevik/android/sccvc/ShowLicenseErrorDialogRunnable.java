/*
 * Defers a call to the splash screen's showLicenseErrorDialog until run, so the call can be queued
 * on a Handler's thread.
 */
package com.zenvevik.android.sccvc;

final class ShowLicenseErrorDialogRunnable implements Runnable
{
    final private ActivitySplashScreen splashScreen;

    ShowLicenseErrorDialogRunnable(ActivitySplashScreen aSplashScreen)
    {
        splashScreen = aSplashScreen;
    }

    @Override
    public final void run()
    {
        splashScreen.showLicenseErrorDialog();
    }
}
