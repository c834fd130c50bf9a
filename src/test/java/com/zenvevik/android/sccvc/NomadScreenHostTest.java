/*
 * Drives the main screen activity through its link handler and Back key, then checks the HTML the
 * visible web view was given. follow() calls handleUrl and drains the main looper so posted screen
 * changes land before the page is read. The shell's child count shows how many screens are
 * stacked.
 */
package com.zenvevik.android.sccvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import app.content2.TestHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen: the home screen, links followed through the one dispatcher, and Back. */
@RunWith(RobolectricTestRunner.class)
public class NomadScreenHostTest {
    private ActivityNomadScreen host;

    @Before
    public void startHost() {
        TestHost.settings();
        host = Robolectric.buildActivity(ActivityNomadScreen.class).setup().get();
    }

    private boolean follow(String link) {
        boolean handled = host.handleUrl(link);
        // Without draining the main looper, work posted by handleUrl has not yet run, and the page
        // read next would still be the old one.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The HTML the visible screen's web view was given. */
    private String visiblePage() {
        View top = TestHost.visibleScreen(host);
        return shadowOf(findWebView(top)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Searches depth first, children in order, so the first web view found wins and null comes
     * back when there is none; the loop stops at once for a view that is not a ViewGroup.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void homeScreenShowsTheGuidesHomeButtonsAndFunctionButtons() {
        String home = visiblePage();
        for (String text : new String[] { "Lake Merrowin and the Tallow Hills", ">Lake Merrowin<", ">Tallow Hills<",
                "href=\"nomad://GuideTableOfContents?1\"", "href=\"nomad://Category?0\"",
                "href=\"nomad://CategoryContentItemList?", "href=\"nomad://CategoryFinder?0\"",
                "href=\"nomad://ExternalUrl?0\"", "href=\"nomad://NearMe?\"", "href=\"nomad://Secondary?\"",
                "href=\"nomad://Favorites?0\"", "href=\"nomad://FullIndex?0\"", "application/artwork/buttons/outdoors.png" }) {
            // Each marker is also the failure message, so a miss names the missing text; the
            // CategoryContentItemList link is checked by its prefix only.
            assertTrue(text, home.contains(text));
        }
    }

    @Test
    public void aLinkOpensItsScreenAndBackReturnsThenLeaves() {
        String home = visiblePage();
        assertTrue(follow("nomad://GuideTableOfContents?1"));
        assertTrue(visiblePage().contains("Trails and Views"));
        // The shell holds one child per stacked screen: home plus the table of contents makes 2.
        assertEquals(2, TestHost.shell(host).getChildCount());
        assertTrue(follow("nomad://GoBackOneScreen?0"));
        assertEquals(home, visiblePage());
        assertTrue(follow("nomad://GuideTableOfContents?0"));
        // On the second screen Back pops to home and keeps the activity; at home, as below, Back
        // finishes it.
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home, visiblePage());
        assertFalse(host.isFinishing());
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
    }

    @Test
    public void aBuiltLinkDispatchesToItsActionAndParameters() {
        String link = host.linkTo(NavigationAction.GuideTableOfContents, 1);
        // Both link builders must give the same text for the same action and parameter.
        assertEquals(link, host.contentManager.linkTo(NavigationAction.GuideTableOfContents, 1));
        assertTrue(follow(link));
        assertEquals(1, host.contentManager.getCurrentGuideId());
        assertTrue(follow(host.contentManager.linkTo(NavigationAction.GuideTableOfContents, 0, 1)));
        assertEquals(0, host.contentManager.getCurrentGuideId());
        assertTrue(visiblePage().contains("Shore and Beaches"));
    }

    @Test
    public void anUnknownLinkIsLeftAlone() {
        String home = visiblePage();
        // Neither an unknown action nor a bare scheme is handled: both return false and push no
        // screen, leaving one child and the same home HTML.
        assertFalse(follow("nomad://NoSuchAction?1"));
        assertFalse(follow("nomad://"));
        assertEquals(1, TestHost.shell(host).getChildCount());
        assertEquals(home, visiblePage());
    }
}
