package app.content2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import app.html.TableOfContentsPage;
import com.zenvevik.android.sccvc.TargetPlatform;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import screen.SectionScreen;
import solvatra.XXXOriginalXXX_WidgetIconBar;
import widgets.IconBarItem;
import widgets.IconBarItemTag;
import widgets.WidgetIconBarContentItemNavigation;
import widgets.WidgetSectionHeader;
import widgets.WidgetTopBanner;
import widgets.WidgetVerticalScrollingView;

/** The guide list, guide and section contents, category lists, related list, full index. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingScreensTest extends HostBase {

    /**
     * Only views tagged with an IconBarItemTag are kept. An index such as get(1) or get(2)
     * therefore counts only icon-bar items, in view-tree order.
     */
    private List<ImageView> icons() {
        List<ImageView> icons = find(top(), ImageView.class);
        icons.removeIf(v -> !(v.getTag() instanceof IconBarItemTag));
        return icons;
    }

    /**
     * Reads the private field payload directly, giving the link the icon holds without tapping it.
     */
    private static String link(ImageView icon) throws Exception {
        Field payload = IconBarItemTag.class.getDeclaredField("payload");
        payload.setAccessible(true);
        return (String) payload.get(icon.getTag());
    }

    @Test
    public void guideListShowsEveryGuideOnABackgroundAndOpensItsContents() {
        follow("nomad://Secondary?0");
        String html = page();
        assertTrue(html.contains("Lake Merrowin") && html.contains("Tallow Hills"));
        // The scrolling view's background must be a bitmap, that is, an image rather than a plain
        // color.
        assertTrue(find(top(), WidgetVerticalScrollingView.class).get(0).getBackground() instanceof BitmapDrawable);
        follow("nomad://GuideTableOfContents?1");
        assertTrue(page().contains("Trails and Views"));
    }

    @Test
    public void guideListOnTheMobileSiteTakesEachGuideImageFromTheImagesFolder() {
        // Renders the guides template directly for the mobile-website platform, outside any
        // screen, so only the generated image paths are checked.
        TableOfContentsPage page = new TableOfContentsPage(TargetPlatform.MobileWebsite, host);
        page.loadTemplate("application/templates/guides.html");
        StringBuffer sb = new StringBuffer();
        page.render(sb, host.contentManager.getSortedCategories());
        assertTrue(sb.toString().contains("src=\"images/lake_guide.png\""));
    }

    @Test
    public void guideContentsGroupsSectionsWithCountsAndLeadsToSectionAndFinder() {
        follow("nomad://GuideTableOfContents?0");
        String html = page();
        // Headings must come in order. Outdoors precedes Shore and Beaches, Boats precedes Food,
        // and Food precedes Eating and Drinking, so each section sits under its own group heading.
        int outdoors = html.indexOf("<h3>Outdoors"), food = html.indexOf("<h3>Food");
        assertTrue(outdoors >= 0 && outdoors < html.indexOf("Shore and Beaches") && html.indexOf("Boats") < food
                && food < html.indexOf("Eating and Drinking"));
        // A count of 3 matches a section with three items, such as the shore section loaded in
        // ContentLoadTest.
        assertTrue(html.contains("<span class=\"count\">3</span>"));
        assertTrue(html.contains("nomad://GuideFinder?0"));
        follow("nomad://SectionTableOfContents?1");
        assertTrue(page().contains("Merrowin Boathouse"));
    }

    @Test
    public void guideContentsWithoutCountsWhenTheSettingSaysNo() {
        // With counts turned off, the same count span must be missing from the page.
        TestHost.set("guide_toc_show_section_counts", "no");
        follow("nomad://GuideTableOfContents?0");
        assertFalse(page().contains("<span class=\"count\">3</span>"));
    }

    @Test
    public void sectionListsItsItemsUnderTheGuideBannerWithAFavoritesIcon() {
        follow("nomad://SectionTableOfContents?0");
        String html = page();
        assertTrue(html.contains("nomad://ContentItem?0\"><b>North Beach")
                && html.contains("Lakeshore Walk") && html.contains("Heron Lookout"));
        assertTrue(html.contains("nomad://SectionFinder?0"));
        // The second icon-bar item on the section screen opens the favorites page.
        tap(icons().get(1));
        assertTrue(page().contains("My Favorites"));
    }

    @Test
    public void sectionScreenKeepsTheTitleItIsGiven() {
        follow("nomad://SectionTableOfContents?0");
        // Builds a second SectionScreen by hand on the host's shell, to check that getTitle
        // returns exactly the string passed to showSection (here the link itself).
        SectionScreen s = new SectionScreen("application/templates/section.html", host);
        s.build(host, (RelativeLayout) TestHost.shell(host));
        s.showSection(host, "nomad://SectionTableOfContents?0");
        assertEquals("nomad://SectionTableOfContents?0", s.getTitle());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sectionHeaderHeightInDipsIsConvertedOnce() {
        TestHost.set("top_header_height", "50");
        WidgetTopBanner banner = find(follow("nomad://SectionTableOfContents?0"), WidgetTopBanner.class).get(0);
        banner.measure(MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertEquals(100, banner.getMeasuredHeight());
    }

    @Test
    public void categoryIndexListsSubcategoriesWithCountsAndOpensTheirItems() {
        follow("nomad://Category?0");
        String html = page();
        // Each subcategory row shows its name in bold and its item count in parentheses, and
        // trails has 2 items.
        assertTrue(html.contains("trails</b> <small></small><span class=\"count\">(2)") && html.contains("beaches</b>"));
        // Extracts the CategoryContentItemList link of the row whose bold name is trails. (?s)
        // lets .* match across lines, so the whole page collapses to that one link.
        String link = html.replaceAll("(?s).*href=\"(nomad://CategoryContentItemList\\?\\d+)\">\\s*<img[^>]*>\\s*<b>trails.*", "$1");
        follow(link);
        assertTrue(page().contains("Ridge Trail") && page().contains("Heron Lookout"));
    }

    @Test
    public void categoryItemsAreListedAToZAndFeaturedItemsAlsoUnderFeatured() {
        follow("nomad://CategoryContentItemList?1");
        String html = page();
        // The Featured heading must precede the item and the letter headings.
        assertTrue(html.indexOf("Featured") < html.indexOf("North Beach") && html.contains("<h3>N"));
        follow("nomad://GoBackOneScreen?0");
        follow("nomad://CategoryContentItemList?3");
        html = page();
        // Jetty Cafe appears twice, first under Featured and again after the J heading.
        // lastIndexOf finds that second, alphabetical copy.
        assertTrue(html.indexOf("Featured") < html.indexOf("Jetty Cafe") && html.indexOf("<h3>J") < html.lastIndexOf("Jetty Cafe"));
        // An item titled starting with "The" is listed after the T heading.
        assertTrue(html.indexOf("<h3>T") < html.indexOf("The Mill Inn"));
    }

    @Test
    public void relatedCategoryLinkOfAnItemListsThatCategoryAndGroup() {
        follow("nomad://ContentItem?0");
        // Takes the RelatedCategory link from the item page. Its argument may contain a dot, hence
        // [0-9.]+.
        String link = page().replaceAll("(?s).*href=\"(nomad://RelatedCategory\\?[0-9.]+)\".*", "$1");
        follow(link);
        String html = page();
        assertTrue(html.contains("North Beach"));
        // Only that category and group are listed, so items from other sections must be absent.
        assertFalse(html.contains("Jetty Cafe") || html.contains("Boathouse"));
    }

    @Test
    public void fullIndexTogglesBetweenAToZAndNearestFirst() throws Exception {
        follow("nomad://FullIndex?0");
        String html = page();
        assertTrue(html.contains("<h3>B") && html.contains("The Mill Inn") && html.contains("Heron Lookout"));
        // Nearest first needs a position, so without one the toggle is shown but does nothing.
        tap(icons().get(2));
        // Tapping the toggle without a position leaves the page exactly as it was.
        assertEquals(html, page());
        // Following the icon's link directly does reach the nearest-first screen, and that
        // screen's icon then links back to the original A-to-Z page.
        follow(link(icons().get(2)));
        assertTrue(page().contains("Places near you"));
        follow(link(icons().get(2)));
        assertEquals(html, page());
    }

    @Test
    public void iconBarFromALayoutTakesAnIconAgainAndLaysOutItsRowAgain() {
        // Built as if from a layout with null attributes. Adding the same home icon after a layout
        // pass must succeed again. The second layoutRows must leave a single TableRow holding two
        // children.
        WidgetIconBarContentItemNavigation bar = new WidgetIconBarContentItemNavigation(host, (AttributeSet) null);
        assertTrue(bar.addLeftItem(IconBarItem.IconBarHome, "nomad://HomeScreen?0"));
        bar.layoutRows();
        assertTrue(bar.addLeftItem(IconBarItem.IconBarHome, "nomad://HomeScreen?0"));
        assertTrue(bar.addCenterItem(IconBarItem.IconBarListView, null));
        bar.layoutRows();
        assertEquals(1, bar.getChildCount());
        assertEquals(2, ((TableRow) bar.getChildAt(0)).getChildCount());
        // getScreen must return the very activity given to the constructor.
        assertSame(host, new XXXOriginalXXX_WidgetIconBar(host, null).getScreen());
    }

    @Test
    public void sectionHeaderIsAsTallAsItsTitleOnTheFirstMeasure() {
        WidgetSectionHeader header = new WidgetSectionHeader(host, null);
        header.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertTrue(header.getMeasuredHeight() > 0);
        // On the first measure pass, the header must be exactly as tall as its child with id 7.
        assertEquals(header.findViewById(7).getMeasuredHeight(), header.getMeasuredHeight());
    }
}
