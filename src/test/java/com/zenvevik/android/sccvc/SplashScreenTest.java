/*
 * Covers the start from the launcher: the splash layout, the licence dialog shown when the check
 * has not passed, the choice of next screen, and the helpers it leans on, namely property
 * defaults, asset lookup and bitmap sizing. The splash activity keeps its first-run and licence
 * flags in static fields, so each test resets them before starting. Tests that set sLicenseChecked
 * to true skip the dialog and go straight to the next screen. The dialog does not appear at once,
 * so awaitLicenceDialog sleeps and drains the main looper until it shows.
 */
package com.zenvevik.android.sccvc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import app.assets.AssetLoader;
import app.content2.ContentManager;
import app.content2.TestHost;
import java.io.InputStream;
import java.lang.reflect.Method;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import widgets.WidgetDynamicPositioningImageView;

/** The start from the launcher: splash art, the licence check and its dialog, the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * The market page that both the purchase button and a return to the splash open.
     */
    private static final String MARKET = "http://market.android.com/details?id=com.zenvevik.android.sccvc";

    @Before
    public void firstStart() {
        // Static flags outlive a single activity instance, so they are reset before each start.
        ActivitySplashScreen.sFirstRun = true;
        ActivitySplashScreen.sLicenseChecked = false;
        TestHost.settings();
    }

    /** Lets the splash thread run until the licence dialog shows. */
    private static Dialog awaitLicenceDialog() throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds in all, and returns null if no dialog
        // appeared in that time.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsSplashArtThenTheLicenceDialogWhoseExitFinishes() throws Exception {
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        // The default splash image, the top logo (in a layout of its own) and three bottom logos.
        assertEquals(5, ((ViewGroup) splash.findViewById(R.id.splashscreen_container)).getChildCount());
        Dialog dialog = awaitLicenceDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is up, the licence is still unchecked.
        assertFalse(ActivitySplashScreen.sLicenseChecked);
        dialog.findViewById(R.id.license_error_dialog_exit_button).performClick();
        assertTrue(splash.isFinishing());
        // Exit finishes without starting any other screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void purchaseOpensTheMarketPageAndFinishes() throws Exception {
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        awaitLicenceDialog().findViewById(R.id.license_error_dialog_purchase_button).performClick();
        Intent market = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MARKET, market.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void comingBackToTheSplashOpensTheMarketPage() throws Exception {
        ActivityController<ActivitySplashScreen> controller = Robolectric.buildActivity(ActivitySplashScreen.class).setup();
        awaitLicenceDialog();
        // Pausing and resuming while the dialog is up sends the user to the market page and
        // finishes the splash.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MARKET, shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void nextScreenIsTheInterstitialOnlyWhenItsUrlIsSetAndItWasNotShown() {
        ActivitySplashScreen.sLicenseChecked = true;
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        // With the licence already checked, setup alone launches the main screen and finishes the
        // splash.
        assertEquals(ActivityNomadScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Only the presence of a URL matters here; the interstitial activity is never built in
        // this test, so the address is not fetched.
        TestHost.set("interstitial_url", "http://127.0.0.1:1/welcome.html");
        splash.launchNextScreen();
        assertEquals(ActivityInterstitialScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // commit writes synchronously, so the next launchNextScreen sees the flag at once.
        splash.getSharedPreferences(splash.getPackageName(), Context.MODE_PRIVATE).edit()
            .putBoolean("HaveShownInterstitialToUser", true).commit();
        splash.launchNextScreen();
        assertEquals(ActivityNomadScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextScreenThatCannotStartGivesAToast() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, starting an activity missing from the package manager throws
        // instead of being recorded, and that makes the launch fail here.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, ActivityNomadScreen.class));
        ActivitySplashScreen.sLicenseChecked = true;
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        // Only the start of the toast text is fixed; the rest is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to start this application\nCannot find activity"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aMissingPropertyGivesBackTheDefaultObjectItself() {
        ContentManager cm = ContentManager.getInstance();
        cm.setAppContext(RuntimeEnvironment.getApplication());
        cm.loadDefaultProperties();
        String dflt = PropertyDefaults.PROPERTY_INTERSTITIAL_URL_DEFAULT;
        // assertSame proves that the caller's own default object comes back when the key is unset.
        assertSame(dflt, cm.getStringProperty("interstitial_url", dflt));
        // A value equal to the default's text still counts as set.
        TestHost.set("interstitial_url", new String(dflt));
        // A stored value with the default's text but a different identity is returned instead of
        // the default.
        assertNotSame(dflt, cm.getStringProperty("interstitial_url", dflt));
        // Integer lookups likewise fall back to the given default for an unknown key.
        assertEquals(7, cm.getIntProperty("no_such_number", 7));
    }

    @Test
    public void assetNamesResolveAsGivenThenUnderApplicationThenPlatform() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AssetLoader loader = new AssetLoader(app, null);
        // Under both roots: application/ wins; under platform/ only: found there; a full name as given.
        assertArrayEquals(bytes(app.getAssets().open("application/artwork/toolbar_favorites@2x.png")),
            bytes(loader.openStream(loader.findAsset("artwork/toolbar_favorites@2x.png"))));
        assertArrayEquals(bytes(app.getAssets().open("platform/nomad_default_splash.png")),
            bytes(loader.openStream(loader.findAsset("nomad_default_splash.png"))));
        assertArrayEquals(bytes(app.getAssets().open("platform/artwork/toolbar_favorites@2x.png")),
            bytes(loader.openStream(loader.findAsset("platform/artwork/toolbar_favorites@2x.png"))));
        // A missing name still gives an asset object: exists() reports false, and readText yields
        // an empty string instead of throwing.
        assertFalse(loader.findAsset("no/such.png").exists());
        assertEquals("", loader.readText("no/such.html"));
    }

    private static byte[] bytes(InputStream in) throws Exception {
        // try-with-resources closes each asset stream once it has been read.
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    @Test
    public void backdropAsWideAsTheScreenButShorterIsScaledToCoverIt() throws Exception {
        ActivitySplashScreen.sLicenseChecked = true;
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        // createBackdropImage is private, so it is reached by reflection with its exact parameter
        // types.
        Method create = ActivitySplashScreen.class.getDeclaredMethod("createBackdropImage",
            Bitmap.class, Context.class, int.class, int.class);
        create.setAccessible(true);
        ImageView view = (ImageView) create.invoke(splash, Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888), splash, 320, 480);
        Bitmap scaled = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // For a 320x200 bitmap on a 320x480 screen, scaling by 480/200 = 2.4 makes the height 480
        // and the width 320 x 2.4 = 768, so the image covers the screen and overflows sideways.
        assertEquals(768, scaled.getWidth());
        assertEquals(480, scaled.getHeight());
    }

    @Test
    public void splashImageIsSizedToItsScaledBitmapAtTheLeftEdgeAndAZeroSizeIsNotPlaced() {
        WidgetDynamicPositioningImageView view = new WidgetDynamicPositioningImageView(RuntimeEnvironment.getApplication());
        // 50x25 scaled 3 times into a 100x100 box at x 0: centred, it starts 25 px left of the edge.
        assertTrue(view.positionBitmap(Bitmap.createBitmap(50, 25, Bitmap.Config.ARGB_8888), 400, 400, 10, 0, 25, 25));
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // 3 x 50 = 150 and 3 x 25 = 75: the view measures to its scaled bitmap.
        assertEquals(150, view.getMeasuredWidth());
        assertEquals(75, view.getMeasuredHeight());
        // With 0 in the two places where the first call had 400, the bitmap is not placed and
        // false comes back.
        assertFalse(view.positionBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 0, 0, 10, 10, 25, 12.5));
    }
}
