/*
 * Checks which analytics events the tracker writes to the debug log under the tag GuideFlurry. A
 * test host started with given settings follows a fixed list of links. The main looper is drained
 * after each one so posted work runs, and then the logged event names are compared with an
 * expected sequence. Other cases check that a release build logs nothing, even with null
 * arguments, and that nothing is logged without an API key.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.Looper;
import app.content2.TestHost;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NomadEventTrackerTest {
    /**
     * FavoriteToggle appears twice, so the first adds the favorite and the second removes the same
     * one. The order of this array fixes the order of the expected events.
     */
    private static final String[] LINKS = { "nomad://GuideTableOfContents?0", "nomad://SectionTableOfContents?0",
        "nomad://ContentItem?0", "nomad://FavoriteToggle?0", "nomad://FavoriteToggle?0", "nomad://Favorites?0",
        "nomad://NearMe?0", "nomad://FullIndex?0", "nomad://GoBackOneScreen?0", "nomad://HomeScreen?0",
        "nomad://MapView?0", "nomad://ExternalUrl?0", "nomad://DirectionsTo?0", "nomad://DialPhoneNumber?5550100",
        "nomad://BrochureCover?0" };

    @Before
    public void clearLog() {
        // Empties the captured log so that one test's entries cannot show up in another test's
        // list.
        ShadowLog.reset();
    }

    /** The events the tracker wrote to the debug log, by name, after following LINKS. */
    private static List<String> eventsAfterLinks(String... settings) {
        ActivityNomadScreen host = TestHost.start(settings);
        for (String link : LINKS) {
            host.handleUrl(link);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GuideFlurry")) {
            // Keeps only the event name by cutting everything from the first parenthesis on, so a
            // message such as NAME(params) becomes NAME.
            events.add(item.msg.replaceAll("\\(.*", ""));
        }
        return events;
    }

    @Test
    public void followingLinksLogsTheMatchingEvents() {
        // A favorite toggled on the item page shows the page again, which is a content detail view.
        assertEquals(List.of("HOMESCREEN", "GUIDE_TOC", "SECTION_TOC", "CONTENT_DETAIL", "FAVORITE_ADDED", "CONTENT_DETAIL",
            "FAVORITE_REMOVED", "CONTENT_DETAIL", "FAVORITES", "NEAR_ME", "FULL_INDEX", "BACK_ONE_SCREEN", "HOMESCREEN",
            "FLIPTO_CONTENT_MAP", "EXTERNAL_URL", "TURN_BY_TURN_DIRECTIONS", "DIAL_PHONE", "BROCHURE_COVER"),
            eventsAfterLinks("flurry_api_key", "key"));
        // Entry 1 is the GUIDE_TOC event, which must carry the guide's title as a parameter.
        assertTrue(ShadowLog.getLogsForTag("GuideFlurry").get(1).msg.contains("PublicationTitle=\"Lake Merrowin\""));
    }

    @Test
    public void aReleaseBuildLogsEventsWithANullTitleOrProvider() {
        // Clears the debuggable flag so the tracker runs as in a release build, where it writes
        // nothing to the debug log.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        NomadEventTracker tracker = new NomadEventTracker(RuntimeEnvironment.getApplication(), "key", "app", false);
        tracker.logContentDetail("0", null);
        tracker.logDeviceLocation(new Location((String) null));
        assertTrue(ShadowLog.getLogsForTag("GuideFlurry").isEmpty());
    }

    @Test
    public void withoutAKeyNoSessionStartsAndNothingIsLogged() {
        // With no settings there is no flurry_api_key, so even the HOMESCREEN event at start is
        // absent.
        assertEquals(List.of(), eventsAfterLinks());
    }
}
