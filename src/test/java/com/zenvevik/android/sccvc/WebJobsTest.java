package com.zenvevik.android.sccvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.content2.TestHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import widgets.WidgetProgressScreen;
import widgets.WidgetWebViewWithTwoButtonPopUp;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    private ActivityNomadScreen host;

    @Before
    public void startHost() {
        TestHost.settings();
        host = Robolectric.buildActivity(ActivityNomadScreen.class).setup().get();
    }

    private Intent follow(String link) {
        assertTrue(host.handleUrl(link));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Walks children last to first, so the most recently added visible web view wins; any view
     * that is not VISIBLE hides its whole subtree from the search.
     */
    private WebView visibleWebView(View v) {
        if (v instanceof WebView && v.getVisibility() == View.VISIBLE) return (WebView) v;
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                WebView w = visibleWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void interstitialIsShownOnceThenSkippedAndItsLinkReturnsToTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        TestHost.settings();
        TestHost.set("interstitial_url", "file:///android_asset/application/interstitial.html");
        // Built without setup, so no lifecycle callback runs and only launchNextScreen picks the
        // next screen.
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).get();
        splash.launchNextScreen();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityInterstitialScreen.class.getName(), next.getComponent().getClassName());

        // Started with the intent the splash sent, as the system would deliver it.
        ActivityInterstitialScreen interstitial = Robolectric.buildActivity(ActivityInterstitialScreen.class, next).setup().get();
        WebView page = visibleWebView(interstitial.getWindow().getDecorView());
        assertEquals("file:///android_asset/application/interstitial.html", shadowOf(page).getLastLoadedUrl());
        // Showing the page records the flag, and that flag is what makes the next splash skip the
        // interstitial.
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("HaveShownInterstitialToUser", false));

        ActivitySplashScreen again = Robolectric.buildActivity(ActivitySplashScreen.class).get();
        again.launchNextScreen();
        assertEquals(ActivityNomadScreen.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // The page's client claims the return link instead of loading it; the link then starts the
        // main screen and finishes the interstitial.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "nomad://returnToApp.please"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityNomadScreen.class.getName(), shadowOf(interstitial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(interstitial.isFinishing());
    }

    @Test
    public void interstitialIsSkippedWithoutAUrlOrWithoutANetwork() {
        Context app = RuntimeEnvironment.getApplication();
        TestHost.settings();
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).get();
        splash.launchNextScreen();
        assertEquals(ActivityNomadScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        TestHost.set("interstitial_url", "file:///android_asset/application/interstitial.html");
        // With a URL set but no active network, the interstitial is still skipped.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash.launchNextScreen();
        assertEquals(ActivityNomadScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webLinkShowsProgressThenThePage() {
        // No looper drain follows here, yet the web view already holds its URL when handleUrl
        // returns.
        assertTrue(host.handleUrl("nomad://WebView?0"));
        WebView page = visibleWebView(host.getWindow().getDecorView());
        assertEquals("http://www.example.com/", shadowOf(page).getLastLoadedUrl());
        // Below 100 a progress screen sits on top of the shell; at 100 it is taken off.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 30);
        ViewGroup shell = (ViewGroup) host.findViewById(R.id.nomadscreen_shell);
        assertTrue(shell.getChildAt(shell.getChildCount() - 1) instanceof WidgetProgressScreen);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertFalse(shell.getChildAt(shell.getChildCount() - 1) instanceof WidgetProgressScreen);
    }

    @Test
    public void externalUrlAndSponsorLinksOpenInTheBrowser() {
        Intent external = follow("nomad://ExternalUrl?0");
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("http://www.example.com/", external.getDataString());
        // Sponsored guide settings; a fresh host is built so it starts with them in place.
        TestHost.set("number_of_sponsored_guides", "1");
        TestHost.set("sponsored_guide_1", "1");
        TestHost.set("sponsored_url_1", "http://www.example.com/lodge");
        host = Robolectric.buildActivity(ActivityNomadScreen.class).setup().get();
        // The sponsor link built by the content manager opens the configured URL as a plain view
        // intent.
        Intent sponsor = follow(host.contentManager.getSponsoredUrl(0));
        assertEquals(Intent.ACTION_VIEW, sponsor.getAction());
        assertEquals("http://www.example.com/lodge", sponsor.getDataString());
    }

    @Test
    public void dialAndDirectionsStartTheirIntents() {
        Intent dial = follow("nomad://DialPhoneNumber?5550100");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number after the ? becomes the tel: URI of a dial intent, which opens the dialer
        // without placing the call.
        assertEquals("tel:5550100", dial.getDataString());
        Intent directions = follow("nomad://DirectionsTo?0");
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // Only the start of the geo query is checked; the full string serves as the failure
        // message.
        assertTrue(directions.getDataString(), directions.getDataString().startsWith("geo:0,0?q=45.1"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void popUpButtonsShownBeforeTheFirstMeasureSitBelowThePageAndKeepTheirSpacing() {
        WidgetWebViewWithTwoButtonPopUp popUp = new WidgetWebViewWithTwoButtonPopUp(host);
        // The buttons are made visible before the widget is ever measured, which is the case under
        // test.
        popUp.setButtonsVisible(true);
        popUp.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY));
        popUp.layout(0, 0, 320, 480);
        ViewGroup bar = (ViewGroup) popUp.findViewById(37);
        // The page leaves the bar's 40 dip free; the bar is 44 dip high, at the bottom.
        assertEquals(440, popUp.findViewById(31).getMeasuredHeight());
        // At the default density a dip is a pixel: 480 - 40 = 440 for the page, and 480 - 44 = 436
        // for the top of the bar.
        assertEquals(436, bar.getTop());
        int padding = bar.getChildAt(0).getPaddingLeft();
        bar.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        // A second measure of the bar must leave its first child's padding as it was.
        assertEquals(padding, bar.getChildAt(0).getPaddingLeft());
    }

    @Test
    public void debugScreenShowsWhatTheContentManagerLoaded() {
        // Clicking the shell starts the debug screen, which is then built from that intent.
        host.findViewById(R.id.nomadscreen_shell).performClick();
        Intent debug = shadowOf(host).getNextStartedActivity();
        ActivityDebugScreen screen = Robolectric.buildActivity(ActivityDebugScreen.class, debug).setup().get();
        String text = ((TextView) screen.findViewById(R.id.debugTextView)).getText().toString();
        assertTrue(text, text.startsWith("Application: Lake Merrowin and the Tallow Hills\nGuides: 2\n"));
    }
}
