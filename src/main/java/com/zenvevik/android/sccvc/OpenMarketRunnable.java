package com.zenvevik.android.sccvc;

/**
 * Runnable that opens the app's market page from the splash screen when posted.
 */
final class OpenMarketRunnable implements Runnable
{
    /**
     * Keeps the splash screen reachable for as long as this runnable stays posted.
     */
    final private ActivitySplashScreen splashScreen;

    OpenMarketRunnable(ActivitySplashScreen aSplashScreen)
    {
        splashScreen = aSplashScreen;
    }

    @Override
    public final void run()
    {
        splashScreen.openMarketPage();
    }
}
