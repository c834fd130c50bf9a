/*
 * Builds the section screen: a home link on top, an ad banner as side bar, a bottom bar with
 * favourites and optional sponsor and map items, and a scrolling column that stacks a hidden
 * asset-page WebView, a header banner and the section WebView. showSection, called after build,
 * picks between the asset index page and a banner showing the category, updates the bottom bar's
 * map and sponsor state, and renders the current section's HTML through the SectionPage template.
 * hasMap is fixed in the constructor and showSponsor in createBottomBar; showSection relies on
 * both matching the bar that was built.
 */
package screen;

import belbedex.WidgetAdBanner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.config.BitmapUtils;
import app.content.CategoryGroup;
import app.content.CategorySection;
import app.content2.AppConfig;
import app.html.SectionPage;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;
import com.zenvevik.android.sccvc.TargetPlatform;

import widgets.IconBarItem;
import widgets.ScreenWebViewClient;
import widgets.WidgetIconBarSectionTableOfContentsAction;
import widgets.WidgetIconBarSectionTableOfContentsNavigation;
import widgets.WidgetTopBanner;
import widgets.WidgetVerticalScrollingView;

/**
 * Rendering sections as HTML.
 */

public final class SectionScreen extends WebScreen {

    private boolean hasMap = false;
    private SectionPage sectionPage;

    public SectionScreen(String templateName, ActivityNomadScreen _screen) {
        super(_screen);
        sectionPage = new SectionPage(TargetPlatform.AndroidApp, _screen);
        sectionPage.loadTemplate(templateName);
        // Decided before build runs, so createBottomBar and showSection agree on whether map items
        // exist.
        hasMap = BitmapUtils.isGoogleMapsAvailable();
    }

    @Override
    public final View createTopBar() {
        Context ctx = screen.getApplicationContext();
        WidgetIconBarSectionTableOfContentsNavigation navBar
                = new WidgetIconBarSectionTableOfContentsNavigation(screen, ctx);
        // Anchor for build's BELOW rule on the content area.
        navBar.setId(23);
        String s = screen.linkTo(NavigationAction.HomeScreen, 0);
        screen.contentManager.isInitialized();
        navBar.addLeftItem(IconBarItem.IconBarHome, s);
        return navBar;
    }

    private WebView sectionWebView;
    private WidgetVerticalScrollingView scrollView;
    private ScreenWebViewClient webClient;
    private WidgetTopBanner topBanner;

    /**
     * Needs createContent and createBottomBar to have run, because topBanner, sectionWebView and
     * bottomBar are set there.
     */
    public final void showSection(ActivityNomadScreen _screen, String title) {
        // The current guide id selects the category here and keys the sponsor lookups below.
        int mode = _screen.contentManager.getCurrentGuideId();
        CategorySection category = _screen.contentManager.getCategory(mode);
        StringBuffer sb = new StringBuffer(5000);

        boolean results = false;
        applyText(_screen.contentManager, category);
        // True when applyText found banner text for the category, meaning the asset index page is
        // loaded instead of the banner.
        results = hasContent();
        if (results) {
            topBanner.setVisibility(View.GONE);
            loadIndex();
        } else {
            topBanner.setVisibility(View.VISIBLE);
            // Hides an asset page left visible by an earlier section.
            setWebVisible(false);
            topBanner.setTitle(category.getTitle());
            topBanner.setSubtitle(BitmapUtils.fixHtmlEntities(category.getSubtitle()));
            topBanner.setIconImage("application/content/assets/" + category.label);
        }
        int index = _screen.contentManager.getCurrentSectionId();
        CategoryGroup section = _screen.contentManager.getSection(index);
        // bottomBar is the view createBottomBar returned and build stored, so this cast holds only
        // after build.
        WidgetIconBarSectionTableOfContentsAction bottomBar2 = (WidgetIconBarSectionTableOfContentsAction) bottomBar;
        // Map items exist only when createBottomBar added them, so both calls are skipped without
        // maps.
        if (hasMap) {
            // The map item is marked selected when section.isAnyReady() is true.
            boolean locationAvailable = section.isAnyReady();
            bottomBar2.setMapSelected(locationAvailable);
            String s = _screen.linkTo(NavigationAction.SectionMapView, index);
            bottomBar2.setMapLabel(s);
        }
        // showSponsor is true only if the sponsor item was added, so show and hide are never
        // called on a bar without one.
        if (showSponsor) {
            results = false;
            String link = null;
            // Example: a guide with a sponsor but a null URL fails the second check and hides the
            // sponsor item.
            results = (screen.contentManager.hasSponsoredGuide(mode));
            if (results) {
              link = screen.contentManager.getSponsoredUrl(mode);
              results = (link != null);
            }
            if (results) {
                bottomBar2.showSponsor(link);
                // The link is also registered under the section's name and id.
                screen.registerSponsorLink(section.getName(), section.id, link);
            } else {
                bottomBar2.hideSponsor();
            }
        }
        sectionPage.render(sb, section);
        String content = sb.toString();
        super.setTitle(title);
        // The section HTML is always rendered into sectionWebView, even when the asset page is also
        // showing.
        sectionWebView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", title);
        sectionWebView.clearFocus();
        // Focus moves from the section web view to the banner at the top; if requestFocus refuses,
        // requestFocusFromTouch is tried.
        if (!topBanner.requestFocus()) {
            topBanner.requestFocusFromTouch();
        }
        // Each new section starts scrolled to the top.
        scrollView.scrollTo(0, 0);
    }// end-of-showSection().

    /**
     * Set by createBottomBar; read only by showSection.
     */
    private boolean showSponsor;

    @Override
    public final View createBottomBar() {
        Context ctx = screen.getApplicationContext();
        WidgetIconBarSectionTableOfContentsAction bottomBar2 = new WidgetIconBarSectionTableOfContentsAction(screen, ctx);
        screen.contentManager.isInitialized();
        bottomBar2.setId(31);
        String s = screen.linkTo(NavigationAction.Favorites, 0);
        bottomBar2.addLeftItem(IconBarItem.IconBarFavorite, s);
        if (screen.contentManager.hasSponsoredGuides()) {
            // The sponsor item starts with an empty link and hidden; showSection fills and shows
            // it per guide.
            bottomBar2.addCenterItem(IconBarItem.IconBarSponsor, "");
            bottomBar2.hideSponsor();
            showSponsor = true;
        } else {
            showSponsor = false;
        }
        if (hasMap) {
            // Added with a null label that showSection replaces via setMapLabel.
            bottomBar2.addRightItem(IconBarItem.IconBarMap, null);
        }
        return bottomBar2;
    }

    @Override
    public final View createSideBar() {
        Context ctx = screen.getApplicationContext();
        WidgetAdBanner adBar = new WidgetAdBanner(ctx, screen, screen.contentManager);
        // Because build anchors content ABOVE the side bar, the ad sits between content and bottom
        // bar.
        adBar.setId(37);
        return adBar;
    }

    @Override
    public final View createContent() {
        Context ctx = screen.getApplicationContext();
        AppConfig config = screen.contentManager;
        scrollView = new WidgetVerticalScrollingView(ctx);
        scrollView.setId(29);
        LinearLayout containerBox = new LinearLayout(ctx);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        containerBox.setOrientation(LinearLayout.VERTICAL);
        containerBox.setLayoutParams(params);
        scrollView.addView(containerBox);
        String headerImage = "platform/nomad_default_bkg_header.png";
        headerImage = config.getSetting("top_header_image_filename", headerImage);
        String headerTextColor = "#ffffffff";
        headerTextColor = config.getSetting("top_header_text_color", headerTextColor);
        int headerTextSize = 24;
        headerTextSize = config.getIntSetting("top_header_text_size", headerTextSize);
        int headerTextX = 5;
        headerTextX = config.getIntSetting("top_header_padding_left", headerTextX);
        int headerIconPadding = 5;
        headerIconPadding = config.getIntSetting("top_header_icon_padding", headerIconPadding);
        // -1 means unset and keeps the banner's own height; the subtitle size uses the same
        // marker.
        int headerHeight = -1;
        headerHeight = config.getIntSetting("top_header_height", headerHeight);
        int headerSubtitleSize = -1;
        headerSubtitleSize = config.getIntSetting("top_header_subtext_size", headerSubtitleSize);
        // Padding and height settings are in dp; the banner converts them to pixels for the
        // current display.
        int color = Color.WHITE;
        try {
            // An unparsable colour leaves white.
            color = Color.parseColor(headerTextColor);
        } catch (IllegalArgumentException e) {
        }
        topBanner = new WidgetTopBanner(ctx);
        topBanner.setBackgroundImage(headerImage);
        topBanner.setColor(color);
        topBanner.setTitleTextSize((float) headerTextSize);
        topBanner.setTextSize(headerTextSize);
        topBanner.setTextPadding(ctx, headerTextX);
        topBanner.setIconPadding(ctx, headerIconPadding);
        // The banner starts blank with no icon until showSection fills it.
        topBanner.setTitle("");
        topBanner.setSubtitle("");
        topBanner.setIconImage(null);
        if (headerHeight != -1) {
            topBanner.setBannerHeight(ctx, headerHeight);
        }
        if (headerSubtitleSize != -1) {
            topBanner.setSubtitleTextSize(headerSubtitleSize);
        }
        // Creates WebScreen's asset view, hidden until loadIndex shows it.
        View webWrapper = createWebView(ctx, screen);
        sectionWebView = new WebView(ctx);
        sectionWebView.setVerticalScrollbarOverlay(true);
        sectionWebView.setBackgroundColor(Color.TRANSPARENT);
        sectionWebView.getSettings().setJavaScriptEnabled(true);
        webClient = new ScreenWebViewClient(screen);
        sectionWebView.setWebViewClient(webClient);
        // Child order sets the stacking: asset page, then banner, then section HTML.
        containerBox.addView(webWrapper);
        containerBox.addView(topBanner);
        containerBox.addView(sectionWebView);
        return scrollView;
    }

}
