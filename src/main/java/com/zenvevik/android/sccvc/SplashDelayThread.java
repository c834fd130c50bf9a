package com.zenvevik.android.sccvc;

import android.os.Handler;
import android.os.Looper;
import java.util.Calendar;
import app.content2.ContentManager;

/**
 * Background thread that keeps the splash screen up for a configured period, waits out licensing,
 * then opens the next screen or posts the license error dialog.
 */
final class SplashDelayThread extends Thread
{
    final private ActivitySplashScreen splashScreen;

    SplashDelayThread(ActivitySplashScreen aSplashScreen)
    {
        super();
        splashScreen = aSplashScreen;
    }

    @Override
    public final void run()
    {
        ContentManager manager = ContentManager.getInstance();
        try {
            Calendar cal = Calendar.getInstance();
            long startTime = cal.getTimeInMillis();
            manager.startLicenseCheck();
            manager.loadContent();
            String length_str = manager.getSetting("splashscreen_period", "1000");
            long length = 0L;
            try {
                // A non-numeric setting leaves length at 0, so the splash ends as soon as content
                // is loaded; "1000" gives a one second wait.
                length = Integer.parseInt(length_str);
            } catch (NumberFormatException ex) {
                // keep the default of no delay
            }
            long endTime = startTime + length;
            // Polls every 100 ms and stops early once sFirstRun is cleared.
            while (ActivitySplashScreen.sFirstRun && (cal.getTimeInMillis() < endTime)) {
                Thread.sleep(100L);
                cal = Calendar.getInstance();
            }
        } catch (InterruptedException e) {
            // stop waiting and continue below
        } catch (Exception ignore) {
            // continue below
        } finally {
            // The finally block runs on every path, so even a failed load still reaches the
            // license decision.
            // wait for the license to be checked
            while (manager.isLicensingEnabled()) {
                try {
                    sleep(100);
                } catch (InterruptedException ignore) {
                    // keep waiting
                }
            }
            if (manager.isLicenseValid()) {
                ActivitySplashScreen.sLicenseChecked = true;
                new Handler(Looper.getMainLooper()).post(new LaunchNextScreenRunnable(splashScreen));
            } else {
                splashScreen.postLicenseErrorDialog();
            }
        }
    }
}
