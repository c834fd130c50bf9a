package com.zenvevik.android.sccvc;

import app.content2.HostBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import app.assets.AssetRef;
import app.assets.AssetTextReader;
import finders.CategoryFinderJavaScriptInterface;
import finders.CategoryFinder;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import map.widget.ItemOverlay;
import xml.GuideParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindersTest extends HostBase {

    /** The "Android" object the finder page's script calls. */
    private static CategoryFinderJavaScriptInterface bridge(View finder) {
        WebView page = find(finder, WebView.class).get(0);
        // The page's script reaches the finder through the object registered as "Android".
        return (CategoryFinderJavaScriptInterface) shadowOf(page).getJavascriptInterface("Android");
    }

    @Test
    public void categoryFinderFromTheHomeButtonSearchesAllAndAny() {
        View finder = follow("nomad://CategoryFinder?0");
        assertTrue(html(finder).contains("Family friendly"));
        CategoryFinderJavaScriptInterface page = bridge(finder);
        for (Method m : page.getClass().getDeclaredMethods()) {
            // Every declared method must carry @JavascriptInterface; without it, a WebView on
            // Android 4.2 and later does not expose the method to the page.
            assertNotNull(m.getName() + " is hidden from the page", m.getAnnotation(JavascriptInterface.class));
        }
        page.selectNamedSubcategory("views");
        page.selectNamedSubcategory("family");
        // "all" keeps only items tagged with every chosen tag.
        page.invokeSearch("all");
        idle();
        String all = html(top());
        assertTrue(all.contains("Heron Lookout"));
        assertFalse(all.contains("North Beach"));

        // After going back, the same bridge is searched again, so the chosen tags are kept.
        follow("nomad://GoBackOneScreen?0");
        // "any" keeps items with at least one chosen tag.
        page.invokeSearch("any");
        idle();
        String any = html(top());
        for (String name : new String[] { "Heron Lookout", "North Beach", "Merrowin Boathouse", "Ridge Trail", "Lakeshore Walk" }) {
            assertTrue(name, any.contains(name));
        }
        assertFalse(any.contains("Jetty Cafe"));
    }

    @Test
    public void searchWithoutMatchesShowsTheErrorPageUntilDismissed() {
        View finder = follow("nomad://CategoryFinder?0");
        CategoryFinderJavaScriptInterface page = bridge(finder);
        page.selectNamedSubcategory("swim");
        page.selectNamedSubcategory("hike");
        page.invokeSearch("all");
        idle();
        // With no matches, the finder stays on screen and shows the error in its own page.
        assertEquals(finder, top());
        assertTrue(html(finder).contains("Nothing matches"));
        page.dismissErrorPage();
        idle();
        assertFalse(html(finder).contains("Nothing matches"));
    }

    @Test
    public void guideFinderSearchesTheGuidesTaggedItems() {
        View finder = follow("nomad://GuideFinder?0");
        assertTrue(html(finder).contains("Find places around Lake Merrowin"));
        bridge(finder).selectNamedSubcategory("food");
        bridge(finder).invokeSearch("any");
        idle();
        String results = html(top());
        assertTrue(results.contains("Jetty Cafe"));
        // Only items tagged in this guide are searched, so another guide's food item is left out.
        assertFalse(results.contains("The Mill Inn"));
    }

    @Test
    public void guideTextsAfterAnUnknownElementAreShownAsWritten() {
        app.content2.ContentDatabase db = host.contentManager.getDatabase();
        // A new cache holds only the guides parsed below.
        db.guideCache = new HashMap();
        GuideParser.parseGuides(new ByteArrayInputStream(("<Guides>"
            + "<Guide pubID='2'><Title>Hills</Title><Note>new</Note><Description>Hill tags</Description></Guide>"
            + "<Guide pubID='1'><Title>Lake walks from $5</Title></Guide></Guides>").getBytes()), db);
        assertEquals("Hill tags", db.getGuide("2").getFooter());
        assertTrue(html(follow("nomad://GuideFinder?0")).contains("Lake walks from $5"));
    }

    @Test
    public void sectionFinderSearchesTheSectionsItems() {
        View finder = follow("nomad://SectionFinder?0");
        // The section finder lists only the tags of the section's own items.
        assertFalse(html(finder).contains("Boats"));
        bridge(finder).selectNamedSubcategory("family");
        bridge(finder).invokeSearch("any");
        idle();
        String results = html(top());
        assertTrue(results.contains("North Beach"));
        assertFalse(results.contains("Merrowin Boathouse"));
    }

    @Test
    public void resultsToggleBetweenAtoZAndNearestFirst() throws Exception {
        fix(45.1042, 7.4981); // at North Beach; Heron Lookout is the one item a mile away
        View finder = follow("nomad://CategoryFinder?0");
        bridge(finder).selectNamedSubcategory("family");
        bridge(finder).invokeSearch("any");
        idle();
        String az = html(top());
        // The default order is A to Z.
        assertTrue(az.indexOf("Heron Lookout") < az.indexOf("North Beach"));

        // Icons are matched by link text, so "CategoryFinderResults?" with its '?' cannot match
        // the proximity-sorted link.
        tapIcon(top(), "CategoryFinderResultsProximitySorted");
        String near = html(top());
        assertTrue(near.indexOf("North Beach") < near.indexOf("Heron Lookout"));
        assertTrue(near.contains("1 mile"));

        tapIcon(top(), "CategoryFinderResults?");
        // Going back to A to Z gives the very same HTML.
        assertEquals(az, html(top()));
        tapIcon(top(), "CategoryFinderListMap");
        // The map shows one marker per result: four for this search.
        assertEquals(4, ((ItemOverlay) host.getMapView().getOverlays().get(0)).size());
    }

    private static AssetTextReader asset(final String xml) {
        // Only the finder XML comes from the stream. findAsset finds nothing, and every template
        // is a subcategory entry list.
        return new AssetTextReader() {
            public AssetRef findAsset(String name) {
                return null;
            }

            public InputStream openStream(AssetRef ref) {
                return new ByteArrayInputStream(xml.getBytes());
            }

            public String readText(String name) {
                return "<!--SubCategoryEntry-->[<!--SUBCATEGORY-->]<!--/SubCategoryEntry-->";
            }
        };
    }

    @Test
    public void finderXmlRules() {
        String sub = "<Definition><SubCategories>"
            + "<Subcategory tag='a'><Image>a.png</Image><Label>A</Label></Subcategory>"
            + "<Subcategory tag='b'><Image>b.png</Image><Label>B</Label></Subcategory></SubCategories></Definition>";
        // two item tags for two boxes, but 'b' is used by no item: its box is dropped
        CategoryFinder finder = new CategoryFinder(asset("<CategoryFinder>" + sub
            + "<Data><ContentItem id='cont-x'><SubcategoryTag>a</SubcategoryTag><SubcategoryTag>z</SubcategoryTag></ContentItem></Data></CategoryFinder>"), "f.xml");
        // The tag 'z' has no box and is ignored.
        assertTrue(finder.isReady());
        // Only 'a' fills the template; 'b' was dropped.
        assertEquals("[a]", finder.getTitle());

        // The XML breaks off inside an attribute.
        CategoryFinder broken = new CategoryFinder(asset("<CategoryFinder>" + sub + "<Data><ContentItem id="), "f.xml");
        assertFalse(broken.isReady());
        // A finder that failed to load reports "Internal Error" as its title.
        assertEquals("Internal Error", broken.getTitle());
    }
}
