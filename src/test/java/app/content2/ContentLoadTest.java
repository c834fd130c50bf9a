/*
 * Checks how the sample guide data loads into ContentManager when an ActivityNomadScreen is
 * started through Robolectric, and how the loaded model answers lookups of guides, sections,
 * categories, links, media and favorites. AppConfig.instance is cleared before each test so a
 * start does not reuse a kept instance. The helpers map keys and id lists to ContentItem objects
 * and reduce items or links to titles for comparison. Other cases feed raw lines to a
 * ContentDatabase, round-trip favorites through a private file, and check empty settings and top
 * banners.
 */
package app.content2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.content.CategoryGroup;
import app.content.ContentItem;
import app.content.ContentLink;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sample guide data loads into the model through ContentManager as the main screen starts. */
@RunWith(RobolectricTestRunner.class)
public class ContentLoadTest {
    @Before
    public void newContentManager() {
        AppConfig.instance = null;
    }

    private static ActivityNomadScreen startHost() {
        return Robolectric.buildActivity(ActivityNomadScreen.class).setup().get();
    }

    /**
     * Resolves the name key to its id first, then the id to the item.
     */
    private static ContentItem item(ContentManager cm, String key) {
        return cm.getContentItem(cm.getCategoryIdByName(key));
    }

    private static List<String> titles(ArrayList<?> items) {
        List<String> titles = new ArrayList<String>();
        for (Object o : items) {
            // Links expose a public title field while other model objects have getTitle, so one
            // list can hold both kinds.
            titles.add(o instanceof ContentLink ? ((ContentLink) o).title : ((app.content.BaseItem) o).getTitle());
        }
        return titles;
    }

    @Test
    public void sampleLoadsIntoTheModel() {
        ContentManager cm = startHost().contentManager;
        assertEquals(List.of("Lake Merrowin", "Tallow Hills"), titles(cm.getVisibleGuides()));
        CategoryGroup shore = cm.getSection(0);
        assertEquals("Shore and Beaches", shore.getTitle());
        assertEquals(List.of("North Beach", "Lakeshore Walk", "Heron Lookout"), titles(memberItems(cm, shore)));
        ContentItem beach = item(cm, "cont-northbeach");
        int beaches = cm.getSubcategoryId("beaches");
        assertEquals("beaches", cm.getCategoryTitle(beaches));
        assertEquals(List.of(beach), itemsOf(cm, cm.getCategoryItemIds(beaches)));
        assertTrue(itemsOf(cm, cm.getCategoryItemIds(cm.getSubcategoryId("outdoors"))).contains(beach));
        assertEquals("North Beach", beach.getTitle());
        assertEquals(45104200, beach.getLatitude());
        // ensureLinks must succeed before getLinks returns the item's links: two nearby places,
        // its guide and its category.
        assertTrue(beach.ensureLinks(cm));
        assertEquals(List.of("Merrowin Boathouse", "Jetty Cafe", "Lake Merrowin", "Beaches"), titles(beach.getLinks()));
        assertEquals("photos/northbeach_large.png", beach.getMediaItems().get(0).largeFileName);
        ContentItem walk = item(cm, "cont-lakewalk");
        assertTrue(walk.hasGuideIds(cm));
        assertEquals(List.of("North Beach", "Merrowin Boathouse", "Heron Lookout"), titles(itemsOf(cm, walk.getGuideIds())));
    }

    private static ArrayList<Object> memberItems(ContentManager cm, CategoryGroup group) {
        ArrayList<Object> items = new ArrayList<Object>();
        for (Object member : group.getMembers()) {
            items.add(cm.getContentItem(((app.content.BaseItem) member).id));
        }
        return items;
    }

    private static ArrayList<Object> itemsOf(ContentManager cm, ArrayList<?> ids) {
        ArrayList<Object> items = new ArrayList<Object>();
        for (Object id : ids) {
            items.add(cm.getContentItem((Integer) id));
        }
        return items;
    }

    @Test
    public void aSectionOfAnUnknownGuideLosesNoLaterSection() {
        // A database on the shared ContentManager with empty paths, fed directly by in-memory
        // streams.
        ContentDatabase db = new ContentDatabase(ContentManager.getInstance(), "", "", "", false);
        ArrayList<InputStream> streams = new ArrayList<InputStream>();
        // The first S line names the unknown guide pub-9 and the second the known pub-1. A bad
        // line placed before a good one tests that loading carries on.
        streams.add(new ByteArrayInputStream(("Ppub-1,\"Lake Guide\",\"Sub\",20120301,\"g1.png\",T,\n"
            + "Spub-9,sec-lost,1,\"Lost\",\"No such guide\",\"Outdoors\",\n"
            + "Spub-1,sec-shore,1,\"Shore\",\"By the water\",\"Outdoors\",\n").getBytes(StandardCharsets.UTF_8)));
        db.loadStreams(streams, 2);
        // The guide's section leads to its relation, as the guide finder follows it.
        int section = ((app.content.ValuedItem) db.getSponsor(0).getRelatedItems().get(0)).id;
        // The Shore section after the unknown-guide line must still load and be reachable from the
        // guide.
        assertEquals("Shore", db.getRelation(section).getTitle());
    }

    @Test
    public void toggledFavoriteIsSavedAndReadBackByANewStart() throws Exception {
        ActivityNomadScreen host = startHost();
        int beach = host.contentManager.getCategoryIdByName("cont-northbeach");
        // Toggling writes the favorite to favorites.txt, which afterwards holds northbeach, the
        // key without its cont- prefix.
        assertTrue(host.handleUrl(host.linkTo(NavigationAction.FavoriteToggle, beach)));
        Context app = RuntimeEnvironment.getApplication();
        try (FileInputStream in = app.openFileInput("favorites.txt")) {
            assertEquals("northbeach", new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
        }
        // Clearing the instance makes the next start build a new model that must read the
        // favorites back from the file.
        AppConfig.instance = null;
        ContentManager cm = startHost().contentManager;
        assertEquals(List.of("North Beach"), titles(cm.getFavoriteGuides().getFavorites()));
        assertEquals(List.of("North Beach"), titles(cm.getFavoriteGuides().getVisibleFavorites()));
        // A reloaded favorite also reports isFeatured as true.
        assertTrue(item(cm, "cont-northbeach").isFeatured());
    }

    @Test
    public void hiddenFavoritesAreShownAgainAndRemovedWithTheRest() {
        FavoriteGuides favorites = startHost().contentManager.getFavoriteGuides();
        // Items 0 and 1 become favorites and 1 is hidden, so the visible list has 1. showAll
        // restores 2, and removeAllFavorites then empties the list even while an item is hidden.
        favorites.toggleFavorite(0);
        favorites.toggleFavorite(1);
        favorites.toggleHidden(1);
        assertEquals(1, favorites.getVisibleFavorites().size());
        favorites.showAll();
        assertEquals(2, favorites.getVisibleFavorites().size());
        favorites.toggleHidden(1);
        favorites.removeAllFavorites();
        assertTrue(favorites.getFavorites().isEmpty());
    }

    @Test
    public void aSecondMainScreenKeepsTheLoadedContent() {
        ContentManager cm = startHost().contentManager;
        ContentItem walk = item(cm, "cont-lakewalk");
        assertTrue(walk.hasGuideIds(cm));
        assertTrue(walk.ensureLinks(cm));
        // A second main screen (as after the interstitial) must not finish the loaded content again.
        assertEquals(cm, startHost().contentManager);
        // The walk still has its three guide ids after the second start, so its loaded data was
        // left as it was.
        assertEquals(3, walk.getGuideIds().size());
    }

    @Test
    public void anEmptyYesNoSettingTakesItsDefault() {
        // All three yes/no settings are given as empty strings.
        ActivityNomadScreen host = TestHost.start("guide_toc_show_section_counts", "",
            "homescreen_buttons_on_homescreen", "", "homescreen_show_empty_favorites_link", "");
        assertTrue(host.handleUrl(host.linkTo(NavigationAction.GuideTableOfContents, 0)));
        // An empty value must read as the default passed in, here true.
        assertTrue(host.contentManager.getBooleanSetting("guide_toc_show_section_counts", true));
    }

    @Test
    public void topBannersLoadWhenTheSettingIsOn() {
        // Properties are loaded and the setting turned on before startHost, so the start already
        // sees it when content loads.
        ContentManager cm = ContentManager.getInstance();
        cm.setAppContext(RuntimeEnvironment.getApplication());
        cm.loadDefaultProperties();
        cm.properties.setProperty("contentitem_using_top_banner", "yes");
        startHost();
        assertTrue(cm.isTopBannerEnabled());
        // For the beaches subcategory, the banner's title is the path of its list icon.
        assertEquals("application/Categories/CategoryIcons/beaches_list.png",
            cm.getTopBanner(cm.getSubcategoryId("beaches")).title);
    }
}
