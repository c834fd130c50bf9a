/*
 * Checks which ad view the section screen puts in its banner place for each ad-provider setting.
 * Each sectionBanner call starts a fresh host with the given settings through TestHost, follows a
 * section link and returns view 37 of the screen shown. The tests then read the first child of the
 * banner's container, its class, its empty state, the warning log or a private field.
 */
package belbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import app.content2.TestHost;
import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdView;
import com.google.ads.doubleclick.DfpAdView;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WidgetAdBannerTest {

    /** The banner place (id 37) of the section screen the host shows after following a section link. */
    private static ViewGroup sectionBanner(String... settings) {
        ActivityNomadScreen host = TestHost.start(settings);
        host.handleUrl("nomad://SectionTableOfContents?0");
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) TestHost.visibleScreen(host).findViewById(37);
    }

    private static View adView(ViewGroup banner) {
        // The banner holds one container whose first child is the provider's view; this throws if
        // the banner has no container.
        return ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void eachProviderPutsItsViewInTheBannerPlace() {
        // "yes" and "YES" both turn ads on.
        assertTrue(adView(sectionBanner("show_ads", "yes", "use_ad_provider", "adwhirl")) instanceof AdWhirlLayout);
        View admob = adView(sectionBanner("show_ads", "yes", "use_ad_provider", "admob", "admob_pub_id", "pub"));
        // Exact class, so a subclass of AdView would fail.
        assertEquals(AdView.class, admob.getClass());
        assertTrue(adView(sectionBanner("show_ads", "YES", "use_ad_provider", "dfp", "dfp_ad_unit_id", "unit")) instanceof DfpAdView);
    }

    @Test
    public void noBannerWithAdsOffOrAnUnknownProvider() {
        assertEquals(0, sectionBanner("show_ads", "no", "use_ad_provider", "admob").getChildCount());
        // Both ads off and an unknown provider leave the banner place with no children.
        assertEquals(0, sectionBanner("show_ads", "yes", "use_ad_provider", "other").getChildCount());
    }

    @Test
    public void dfpWithoutAnAdUnitIdWarnsAndShowsAnEmptyPlace() {
        // Clears earlier logs so get(0) is the first GuideApp message of this test.
        ShadowLog.reset();
        ViewGroup banner = sectionBanner("show_ads", "yes", "use_ad_provider", "dfp");
        // The container is added but holds no ad view.
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());
        assertTrue(ShadowLog.getLogsForTag("GuideApp").get(0).msg.contains("dfp_ad_unit_id"));
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void adWhirlMaximumSizeFollowsALowDensity() throws Exception {
        View adWhirl = adView(sectionBanner("show_ads", "yes", "use_ad_provider", "adwhirl"));
        // The private maxWidth field is read by reflection; at ldpi it must be 240.
        java.lang.reflect.Field width = AdWhirlLayout.class.getDeclaredField("maxWidth");
        width.setAccessible(true);
        assertEquals(240, width.getInt(adWhirl));
    }
}
