/*
 * Posted to the main looper by SplashDelayThread once the license is valid, it calls the splash
 * screen's launchNextScreen.
 */
package com.zenvevik.android.sccvc;

final class LaunchNextScreenRunnable implements Runnable
{
    final private ActivitySplashScreen splashScreen;

    LaunchNextScreenRunnable(ActivitySplashScreen aSplashScreen)
    {
        splashScreen = aSplashScreen;
    }

    @Override
    public final void run()
    {
        splashScreen.launchNextScreen();
    }
}
