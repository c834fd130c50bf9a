package com.zenvevik.android.sccvc;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import app.assets.AssetLoader;
import app.content.ContentItem;
import app.content.LocalizedText;
import app.content.SortedIndex;
import app.content2.ContentManager;
import app.data.ContentRepository;
import app.data.FileStore;
import app.html.FavoritesPageBuilder;
import app.html.GuideTocWriter;
import app.html.HomeScreenHtml;
import com.google.android.maps.MapView;
import com.zenvevik.android.parser.MediaRecord;
import finders.CategoryFinderScreen;
import finders.CategoryFinderScreen2;
import finders.GuideFinderScreen;
import finders.ProximityResultsScreen;
import finders.ProximitySortedResultsScreen;
import java.util.ArrayList;
import screen.CategoryWebSection;
import screen.ContentImageSection;
import screen.ContentItemSection;
import screen.ContentScreen;
import screen.LayoutScreen;
import screen.NearMeScreen;
import screen.PhotoCaptionView;
import screen.ProximityIndexScreen;
import screen.QueryScreen;
import screen.SectionScreen;
import screen.TableOfContentsSection;
import screen.TourStopSection;
import screen.WebScreen;

/**
 * The app's main activity and the host of every screen: it follows nomad:// links by building the
 * screen the link names in the shell, keeps the screens it showed on a stack for Back, and answers
 * the screens' questions about settings, content and files.
 */
public class ActivityNomadScreen extends ActivityAbstractSuperClass implements ContentRepository, FileStore {
    static final String TEMPLATES = "application/templates/";

    // One ContentManager, under the names the screens and widgets use for it.
    public ContentManager config;
    public ContentManager model;
    public ContentManager content;
    public ContentManager contentManager;
    public ContentManager settings;

    private RelativeLayout shell;
    private final ArrayList<View> screenStack = new ArrayList<View>();
    private MapView mapView;
    /** The link being followed; push keeps it on the screen it shows, to show it again. */
    private String followedUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomadscreen);
        shell = (RelativeLayout) findViewById(R.id.nomadscreen_shell);
        ContentManager manager = ContentManager.getInstanceIfValid();
        if (manager == null) {
            manager = ContentManager.getInstance();
            manager.setAppContext(this);
            manager.loadDefaultProperties();
        }
        config = model = content = contentManager = settings = manager;
        config.initialize(this);
        handleUrl(getStringResource(NavigationAction.HomeScreen, 0));
    }

    // ---------------------------------------------------------------- links and navigation

    /** The link of a screen: nomad://Action?value. */
    @Override
    public String getStringResource(NavigationAction action, int value) {
        return ContentManager.linkTo(action, Integer.toString(value));
    }

    @Override
    public String readResource(NavigationAction action, int value) {
        return getStringResource(action, value);
    }

    /** The link of a screen that takes a text, such as a finder's query. */
    @Override
    public String getLocalizedString(NavigationAction action, String text) {
        return ContentManager.linkTo(action, text);
    }

    /**
     * Follows a link from a page, an icon bar, a map marker or a list row. Returns true when the
     * link was taken care of here; other links are left to the web view that showed them.
     */
    public boolean handleUrl(String url) {
        if (url == null || !url.startsWith("nomad://")) {
            return false;
        }
        String rest = url.substring("nomad://".length());
        int q = rest.indexOf('?');
        String param = q < 0 ? "" : rest.substring(q + 1);
        NavigationAction action;
        try {
            action = NavigationAction.valueOf(q < 0 ? rest : rest.substring(0, q));
        } catch (IllegalArgumentException e) {
            return false;
        }
        int[] n = parseNumbers(param);
        followedUrl = url;
        return perform(action, n[0], param, url);
    }

    private static int[] parseNumbers(String param) {
        int[] n = { -1, -1 };
        String[] parts = param.split("\\.");
        for (int i = 0; i < 2 && i < parts.length; i++) {
            try {
                n[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
            }
        }
        return n;
    }

    private boolean perform(NavigationAction action, int n, String param, String url) {
        switch (action) {
        case HomeScreen:
            while (screenStack.size() > 1) {
                goBack();
            }
            if (screenStack.isEmpty()) {
                HomeScreenHtml home = new HomeScreenHtml(TargetPlatform.AndroidApp, this);
                home.initFromTemplate(TEMPLATES + "home.html");
                StringBuffer sb = new StringBuffer(5000);
                home.writeHtml(sb);
                showPage(sb.toString(), url);
            }
            return true;
        case Secondary: {
            ContentScreen s = new ContentScreen(TEMPLATES + "guides.html", this);
            View root = s.build(this, shell);
            s.loadContent(this, url);
            push(root);
            return true;
        }
        case GuideTableOfContents: {
            config.setMode(n);
            GuideTocWriter toc = new GuideTocWriter(TargetPlatform.AndroidApp, this);
            toc.loadTemplate(TEMPLATES + "guide_toc.html");
            StringBuffer sb = new StringBuffer(5000);
            toc.writeContents(sb, config.getCategory(n));
            showPage(sb.toString(), url);
            return true;
        }
        case SectionTableOfContents: {
            config.setItemCount(n);
            config.setMode(config.getSection(n).getLevel());
            SectionScreen s = new SectionScreen(TEMPLATES + "section.html", this);
            View root = s.build(this, shell);
            s.showSection(this, url);
            push(root);
            return true;
        }
        case Category: {
            config.setCurrentCategoryId(n);
            TableOfContentsSection s = new TableOfContentsSection(TEMPLATES + "category_list.html", this);
            View root = s.build(this, shell);
            s.loadContent(this, url);
            push(root);
            return true;
        }
        case CategoryContentItemList:
            config.setCurrentCategoryId(n);
            return showList(new CategoryWebSection(TEMPLATES + "category.html", this), url);
        case RelatedCategory:
            return showList(new QueryScreen(TEMPLATES + "category.html", this), url);
        case NearMe:
            return showList(new NearMeScreen(TEMPLATES + "category.html", this), url);
        case FullIndex:
        case FullIndexProximitySorted:
            return showList(new ProximityIndexScreen(TEMPLATES + "category.html", this,
                    action == NavigationAction.FullIndexProximitySorted), url);
        case CategoryFinderResults:
            return showList(new ProximityResultsScreen(TEMPLATES + "category.html", this), url);
        case CategoryFinderResultsProximitySorted:
            return showList(new ProximitySortedResultsScreen(TEMPLATES + "category.html", this), url);
        case ContentItem:
        case FavoriteGotoFavorite:
        case CollapseToContentItem:
        case BrochureContentItem: {
            config.setCurrentItemId(n);
            ContentItemSection s = new ContentItemSection(TEMPLATES + "content_item.html", this);
            View root = s.build(this, shell);
            s.loadContent(this, url);
            push(root);
            return true;
        }
        case GuidedTourStop: {
            config.setCurrentItemId(n);
            TourStopSection s = new TourStopSection(TEMPLATES + "content_item.html", this);
            View root = s.build(this, shell);
            s.loadContent(this, url);
            push(root);
            return true;
        }
        case Favorites:
            showPage(renderFavorites(), url);
            return true;
        case FavoriteToggle:
            toggleFavorite(n);
            return true;
        case ImageAssetView:
        case PhotoGallery: {
            PhotoCaptionView s = new PhotoCaptionView(this);
            View root = s.build(this, shell);
            s.bindContent(this);
            push(root);
            return true;
        }
        case BrochureCover: {
            config.setCurrentItemId(n);
            ContentImageSection s = new ContentImageSection(this);
            View root = s.build(this, shell);
            s.loadImage(this);
            push(root);
            return true;
        }
        case CategoryFinder: {
            CategoryFinderScreen s = new CategoryFinderScreen(this);
            View root = s.build(this, shell);
            s.load(this, url);
            push(root);
            return true;
        }
        case GuideFinder: {
            GuideFinderScreen s = new GuideFinderScreen(this);
            View root = s.build(this, shell);
            s.setSelectedIndex(n);
            s.loadFinder(this, url);
            push(root);
            return true;
        }
        case SectionFinder: {
            CategoryFinderScreen2 s = new CategoryFinderScreen2(this);
            View root = s.build(this, shell);
            s.setSelectedIndex(n);
            s.loadFinder(this, url);
            push(root);
            return true;
        }
        case GoBackOneScreen:
            goBack();
            return true;
        default:
            return false;
        }
    }

    private boolean showList(screen.WebContentSection s, String url) {
        View root = s.build(this, shell);
        s.loadContent(this, shell, url);
        push(root);
        return true;
    }

    private String renderFavorites() {
        FavoritesPageBuilder page = new FavoritesPageBuilder(TargetPlatform.AndroidApp, TEMPLATES + "favorites.html", this);
        StringBuffer sb = new StringBuffer(5000);
        page.render(sb, getEntries(), config.getSetting("favorites_instructions", null));
        return sb.toString();
    }

    /** Shows a rendered page in a web screen of its own. */
    private void showPage(String html, String url) {
        final WebView[] view = new WebView[1];
        WebScreen page = new WebScreen(this) {
            @Override
            protected View createContent() {
                view[0] = createWebView(getApplicationContext(), ActivityNomadScreen.this);
                view[0].setVisibility(View.VISIBLE);
                return view[0];
            }
        };
        View root = page.build(this, shell);
        page.setTitle(html);
        view[0].loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", url);
        push(root);
    }

    /** Makes a built screen the visible one; the one before it stays on the stack for Back. */
    private void push(View root) {
        if (!screenStack.isEmpty()) {
            screenStack.get(screenStack.size() - 1).setVisibility(View.GONE);
        }
        screenStack.add(root);
        root.setTag(followedUrl);
        root.setVisibility(View.VISIBLE);
    }

    /** Returns to the previous screen; on the first screen the app is left. */
    private void goBack() {
        if (screenStack.size() <= 1) {
            finish();
            return;
        }
        View top = screenStack.remove(screenStack.size() - 1);
        shell.removeView(top);
        screenStack.get(screenStack.size() - 1).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !screenStack.isEmpty()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The root views of the screens shown, the visible one last. */
    public final ArrayList<View> getScreenStack() {
        return screenStack;
    }

    // ---------------------------------------------------------------- host services

    public String getSetting(String key, String defaultValue) {
        return config.getSetting(key, defaultValue);
    }

    /** An image from the assets, dir/name, or null when it is missing. */
    public Bitmap loadBitmap(String dir, String name) {
        AssetLoader loader = config.getAssetLoader();
        return loader.loadArtwork(loader.findAsset(dir + "/" + name));
    }

    public boolean hasActionBar() {
        return true;
    }

    public boolean isLocating() {
        return false;
    }

    public boolean isLocationEnabled() {
        return false;
    }

    public Location getCurrentLocation() {
        return null;
    }

    public MapView getMapView() {
        if (mapView == null) {
            mapView = new MapView(this, config.getSetting("google_maps_api_key", ""));
        }
        return mapView;
    }

    /** Keeps the record as the current media and shows it full screen. */
    public void showMedia(MediaRecord record) {
        config.setAccount(record);
        startActivity(new android.content.Intent(this, ActivityImageDisplay.class));
    }

    /** Turns the item's favorite on or off, saves the favorites and shows the page again. */
    public void toggleFavorite(int index) {
        config.getFavoriteGuides().toggleFavorite(index);
        config.getFavoriteGuides().saveFavorites(this);
        String url = (String) screenStack.get(screenStack.size() - 1).getTag();
        goBack();
        handleUrl(url);
    }

    public void registerSponsorLink(String title, int id, String url) {
    }

    public void onLoadingStarted() {
    }

    public void onLoadingFinished() {
    }

    public void showDownloadDialog() {
    }

    public void refreshDownloadDialog() {
    }

    public void dismissDownloadDialog() {
    }

    public boolean isDownloadCancelled() {
        return false;
    }

    // ---------------------------------------------------------------- ContentRepository

    @Override
    public SortedIndex getItemByIndex(int index) {
        return config.getScreenAt(index, this);
    }

    @Override
    public ContentItem getCategory(int index) {
        return config.getGuide(index);
    }

    @Override
    public boolean updateSelection(String key, Boolean selected) {
        return false;
    }

    @Override
    public ArrayList getSubcategories() {
        return config.getVisibleGuides();
    }

    @Override
    public ArrayList getEntries() {
        return config.getFavoriteGuides().getVisibleFavorites();
    }

    @Override
    public LocalizedText getPage(int index) {
        return config.getTopBanner(index);
    }

    @Override
    public int lookupIndex(String key) {
        return config.getIntSetting(key, 0);
    }

    @Override
    public void setCurrentIndex(int index) {
        config.setCurrentTourId(index);
    }

    @Override
    public String resolveFileName(String key, String defaultValue) {
        return config.getSetting(key, defaultValue);
    }

    @Override
    public boolean isSelectable(ContentItem item) {
        return item.ensureLinks(config);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean canDisplay(ContentItem item) {
        return item.hasGuideIds(config);
    }

    @Override
    public ArrayList getCategories() {
        return config.getHomeButtons();
    }

    /** The text of a template or page in the assets, "" when it is missing. */
    @Override
    public String getLocalizedName(String fileName) {
        return config.getAssetLoader().readText(fileName);
    }

    @Override
    public String getTitleAt(int position) {
        return config.getCategoryTitle(position);
    }

    public boolean getBooleanSetting(String key, boolean defaultValue) {
        return config.getBooleanSetting(key, defaultValue);
    }

    // ---------------------------------------------------------------- FileStore

    @Override
    public boolean isStorageReady() {
        return config.hasTopBanners();
    }

    @Override
    public ContentItem getCategoryAt(int index) {
        return config.getGuide(index);
    }

    @Override
    public LocalizedText getPageAt(int index) {
        return config.getTopBanner(index);
    }
}
