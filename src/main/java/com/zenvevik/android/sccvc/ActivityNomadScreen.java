package com.zenvevik.android.sccvc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import analytics.NomadEventTracker;
import app.assets.AssetLoader;
import app.content.BaseItem;
import app.content.ContentItem;
import app.content.LocalizedText;
import app.content.SortedIndex;
import app.content2.ContentManager;
import app.data.ContentRepository;
import app.data.FileStore;
import app.html.FavoritesPageBuilder;
import app.html.GuideTocWriter;
import app.html.HomeScreenHtml;
import app.session.SessionTask;
import com.google.android.maps.MapView;
import com.zenvevik.android.parser.MediaRecord;
import content_download.DownloadActivityDownloadStatus;
import content_download.DownloadActivityInitiate;
import content_download.DownloadActivitySettingsScreen;
import content_download.ManifestChecker;
import content_download.NetworkChecker;
import finders.CategoryFinderScreen;
import finders.SectionFinderScreen;
import finders.GuideFinderScreen;
import finders.ProximityResultsScreen;
import finders.ProximitySortedResultsScreen;
import java.util.ArrayList;
import java.util.HashMap;
import pdf.PdfCache;
import pdf.PdfOpenTask;
import java.util.Collection;
import location.LocationEngine;
import map.widget.MapViewWidget;
import screen.CategoryWebSection;
import screen.ContentImageSection;
import screen.ContentItemSection;
import screen.ContentListView;
import screen.ContentScreen;
import screen.GuidedTourListView;
import screen.LayoutScreen;
import screen.NearMeScreen;
import screen.PhotoCaptionView;
import screen.ProximityIndexScreen;
import screen.QueryScreen;
import screen.SectionScreen;
import screen.SingleItemContentView;
import screen.TableOfContentsSection;
import screen.TourStopSection;
import screen.WebScreen;
import widgets.ProgressWebChromeClient;
import widgets.WidgetProgressScreen;

/**
 * The app's main activity and the host of every screen: it follows nomad:// links by building the
 * screen the link names in the shell, keeps the screens it showed on a stack for Back, and answers
 * the screens' questions about settings, content and files.
 */
public class ActivityNomadScreen extends ActivityAbstractSuperClass implements ContentRepository, FileStore, NetworkChecker {
    /**
     * Prefix of the HTML templates the screens are built from; TEMPLATES + "home.html" is
     * application/templates/home.html, which the asset root search finds as given.
     */
    static final String TEMPLATES = "application/templates/";
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell the update offer
     * from the settings screen.
     */
    static final int OFFER_UPDATE = 1;
    static final int DOWNLOAD_SETTINGS = 2;

    /**
     * Shared singleton set in onCreate; the link handling and host services below all read through
     * it, so it must be set before any link is followed.
     */
    public ContentManager contentManager;

    private RelativeLayout shell;
    /**
     * Views of the screens shown, oldest first; only the last is visible, and each view's tag
     * holds the link that built it.
     */
    private final ArrayList<View> screenStack = new ArrayList<View>();
    /**
     * Created on first use by getMapView and then handed to each map screen.
     */
    private MapView mapView;
    /** The one analytics tracker; each job the host runs logs its event through it. */
    private NomadEventTracker tracker;
    private ManifestChecker manifestChecker;
    private PdfCache pdfCache;
    private WidgetProgressScreen progressScreen;
    private ProgressDialog downloadDialog;
    /**
     * Set when the download dialog is cancelled and cleared when a new PDF link is followed;
     * isDownloadCancelled reports it.
     */
    private boolean downloadCancelled;
    private LocationEngine locationEngine;
    /** The link being followed; push keeps it on the screen it shows, to show it again. */
    private String followedUrl;
    /**
     * Sponsor link to {id, title}, filled by registerSponsorLink so that a later tap on the link
     * can be logged with the screen that showed it.
     */
    private final HashMap<String, String[]> sponsorLinks = new HashMap<String, String[]>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomadscreen);
        shell = (RelativeLayout) findViewById(R.id.nomadscreen_shell);
        shell.setOnClickListener(new DebugScreenClickListener(this));
        // Reuses the singleton when an earlier start already gave it a context and loader;
        // otherwise it is created and loadDefaultProperties builds the AssetLoader that initialize
        // and every asset read need.
        ContentManager manager = ContentManager.getInstanceIfValid();
        if (manager == null) {
            manager = ContentManager.getInstance();
            manager.setAppContext(this);
            manager.loadDefaultProperties();
        }
        contentManager = manager;
        // Passes this activity as the FileStore so saved favorites can be read; it runs before the
        // tracker, location engine and first link touch content.
        contentManager.initialize(this);
        tracker = new NomadEventTracker(this, contentManager.getSetting("flurry_api_key", Defaults.NO_FLURRY_API_KEY), getPackageName(), false);
        pdfCache = new PdfCache(this);
        locationEngine = new LocationEngine(contentManager, this);
        // The first link builds the home page as the bottom of the stack; Back on that page leaves
        // the app.
        handleUrl(linkTo(NavigationAction.HomeScreen, 0));
        SessionTask session = new SessionTask();
        session.setScreen(this);
        session.execute();
        String serverUrl = contentManager.getSetting("contentserverbaseurl", Defaults.NOT_SET);
        // The manifest address is the base URL, a slash and the getmanifest setting, so base B
        // with no override gives B/manifest.php; the last argument compares the base against the
        // Defaults.NOT_SET object.
        manifestChecker = new ManifestChecker(contentManager, serverUrl + "/" + contentManager.getSetting("getmanifest", "manifest.php"), contentManager.downloader, this, serverUrl != Defaults.NOT_SET);
        checkForUpdate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Logs a return to the app each time the activity comes back after being stopped.
        tracker.logResumeApp();
    }

    /** Runs the manifest check on a worker thread and offers the update when one is found. */
    private void checkForUpdate() {
        // The manifest check runs on its own thread so it does not hold the UI thread; the update
        // offer is posted back to the UI thread.
        new Thread() {
            @Override
            public void run() {
                manifestChecker.run();
                if (contentManager.downloader.isUpdateAvailable()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            startActivityForResult(new Intent(ActivityNomadScreen.this, DownloadActivityInitiate.class), OFFER_UPDATE);
                        }
                    });
                }
            }
        }.start();
    }

    /** Update now opens the download status; a manual check from the settings runs the check again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the offer means the user took the update; from the settings screen it
        // runs the check again.
        if (requestCode == OFFER_UPDATE && resultCode == RESULT_OK) {
            startActivity(new Intent(this, DownloadActivityDownloadStatus.class));
        } else if (requestCode == DOWNLOAD_SETTINGS && resultCode == RESULT_OK) {
            checkForUpdate();
        }
    }

    /** The menu opens the content update settings. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only one item is added, so onOptionsItemSelected opens the settings for any selection
        // without checking which item it was.
        menu.add("Content updates");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivityForResult(new Intent(this, DownloadActivitySettingsScreen.class), DOWNLOAD_SETTINGS);
        return true;
    }

    /** Connected, and on Wi-Fi when Wi-Fi only is chosen. */
    @Override
    public boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the info is null and this is false; on mobile data with Wi-Fi
        // only chosen it is false too.
        return info != null && info.isConnected() && (!contentManager.downloader.isWifiOnly() || info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates run only while the activity is in the foreground; onPause stops them
        // before the superclass pause.
        locationEngine.start();
    }

    @Override
    protected void onPause() {
        locationEngine.stop();
        super.onPause();
    }

    // ---------------------------------------------------------------- links and navigation

    /** The link of a screen: nomad://Action?value. */
    @Override
    public String linkTo(NavigationAction action, int value) {
        return ContentManager.linkTo(action, Integer.toString(value));
    }

    /** The link of a screen that takes a text, such as a finder's query. */
    @Override
    public String linkTo(NavigationAction action, String text) {
        return ContentManager.linkTo(action, text);
    }

    /**
     * Follows a link from a page, an icon bar, a map marker or a list row. Returns true when the
     * link was taken care of here; other links are left to the web view that showed them.
     * Sponsor links (AppConfig.initialize made them from http links) open in the browser, PDFs
     * are downloaded into the cache and opened in a viewer.
     */
    public boolean handleUrl(String url) {
        if (url != null && url.startsWith("sponsor")) {
            String[] sponsorScreen = sponsorLinks.get(url);
            if (sponsorScreen != null) {
                tracker.logSponsorClickthru(sponsorScreen[0], sponsorScreen[1], url);
            }
            return startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("sponsor", "http"))));
        }
        // Any link ending in .pdf goes to a new PdfOpenTask with the cache; downloadCancelled is
        // reset first so an earlier cancelled download does not stop this one.
        if (url != null && url.endsWith(".pdf")) {
            downloadCancelled = false;
            PdfOpenTask task = new PdfOpenTask();
            task.setCache(pdfCache);
            task.setScreen(this);
            task.execute(url);
            return true;
        }
        if (url == null || !url.startsWith("nomad://")) {
            return false;
        }
        String rest = url.substring("nomad://".length());
        int q = rest.indexOf('?');
        String param = q < 0 ? "" : rest.substring(q + 1);
        NavigationAction action;
        try {
            // An unknown action name makes valueOf throw, and the link is reported as not handled.
            action = NavigationAction.valueOf(q < 0 ? rest : rest.substring(0, q));
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Only the first number reaches perform; the raw param goes along for actions that read it
        // as text, such as DialPhoneNumber.
        int[] n = parseNumbers(param);
        // Recorded before perform so that push tags the new screen with this link.
        followedUrl = url;
        return perform(action, n[0], param, url);
    }

    /**
     * Reads up to two dot-separated integers, leaving -1 for missing or non-numeric parts: "4.2"
     * gives {4, 2}, "7" gives {7, -1}, and "" or "abc" gives {-1, -1}.
     */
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
            // goBack never pops the bottom screen, so this loop stops with the home page alone on
            // the stack.
            while (screenStack.size() > 1) {
                goBack();
            }
            tracker.logHomescreen();
            // The page is rendered only when the stack is empty, which is the call from onCreate;
            // later home links reuse the bottom page.
            if (screenStack.isEmpty()) {
                HomeScreenHtml home = new HomeScreenHtml(TargetPlatform.AndroidApp, this);
                home.initFromTemplate(TEMPLATES + "home.html");
                StringBuffer sb = new StringBuffer(5000);
                home.writeHtml(sb);
                showPage(sb.toString(), url);
            }
            return true;
        case Secondary: {
            tracker.logHomescreenSecondary();
            // build makes the view inside the shell, the content is loaded into it, and push makes
            // it the visible top.
            ContentScreen s = new ContentScreen(TEMPLATES + "guides.html", this);
            View root = s.build(this, shell);
            s.loadContent(this, url);
            push(root);
            return true;
        }
        case GuideTableOfContents: {
            contentManager.setCurrentGuideId(n);
            tracker.logGuideToc(Integer.toString(n), contentManager.getCategory(n).getTitle());
            GuideTocWriter toc = new GuideTocWriter(TargetPlatform.AndroidApp, this);
            toc.loadTemplate(TEMPLATES + "guide_toc.html");
            StringBuffer sb = new StringBuffer(5000);
            toc.writeContents(sb, contentManager.getCategory(n));
            showPage(sb.toString(), url);
            return true;
        }
        case SectionTableOfContents: {
            contentManager.setCurrentSectionId(n);
            // The section's level is taken as its guide id, so the current guide follows the
            // section.
            contentManager.setCurrentGuideId(contentManager.getSection(n).getLevel());
            tracker.logSectionToc(Integer.toString(contentManager.getCurrentGuideId()), contentManager.getCategory(contentManager.getCurrentGuideId()).getTitle(), Integer.toString(n), contentManager.getSection(n).getName());
            SectionScreen s = new SectionScreen(TEMPLATES + "section.html", this);
            View root = s.build(this, shell);
            s.showSection(this, url);
            push(root);
            return true;
        }
        case Category: {
            contentManager.setCurrentCategoryId(n);
            tracker.logCategoryIndex(contentManager.getCategoryTitle(n));
            TableOfContentsSection s = new TableOfContentsSection(TEMPLATES + "category_list.html", this);
            View root = s.build(this, shell);
            s.loadContent(this, url);
            push(root);
            return true;
        }
        case CategoryContentItemList:
            contentManager.setCurrentCategoryId(n);
            tracker.logCategoryIndex(contentManager.getCategoryTitle(n));
            // The list actions share the category.html template and differ only in the section
            // class built.
            return showList(new CategoryWebSection(TEMPLATES + "category.html", this), url);
        case RelatedCategory:
            return showList(new QueryScreen(TEMPLATES + "category.html", this), url);
        case NearMe:
            tracker.logNearMe();
            return showList(new NearMeScreen(TEMPLATES + "category.html", this), url);
        case FullIndex:
        case FullIndexProximitySorted:
            // Both index actions share one screen class; the flag picks proximity order over A to
            // Z.
            if (action == NavigationAction.FullIndex) {
                tracker.logFullIndex();
            } else {
                tracker.logFullIndexProximitySorted();
            }
            return showList(new ProximityIndexScreen(TEMPLATES + "category.html", this,
                    action == NavigationAction.FullIndexProximitySorted), url);
        case CategoryFinderResults:
            tracker.logCategoryFinderResults(contentManager.getCurrentCategory());
            return showList(new ProximityResultsScreen(TEMPLATES + "category.html", this), url);
        case CategoryFinderResultsProximitySorted:
            tracker.logCategoryFinderProximity();
            return showList(new ProximitySortedResultsScreen(TEMPLATES + "category.html", this), url);
        case CategoryContentItemListMap:
            tracker.logFlipToCategoryMap(contentManager.getCategoryTitle(contentManager.getCurrentCategoryId()));
            return showListMap(contentManager.getCategoryItemIds(contentManager.getCurrentCategoryId()), url);
        case SectionMapView:
            tracker.logFlipToSectionMap(Integer.toString(contentManager.getCurrentGuideId()), contentManager.getCategory(contentManager.getCurrentGuideId()).getTitle(),
                    Integer.toString(n), contentManager.getSection(n).getName());
            return showListMap(contentManager.getSection(n).getMemberList(), url);
        case RelatedCategoryContentItemListMap:
            tracker.logRelatedCategoryMap(contentManager.getCategoryTitle(contentManager.getRelatedCategoryId()), contentManager.getGuideTitle(contentManager.getRelatedGroupId()));
            return showListMap(contentManager.getItemIdsInCategory(contentManager.getRelatedCategoryId(), contentManager.getRelatedGroupId()), url);
        case NearMeMap:
            return showListMap(contentManager.getDatabase().getNearbyItems(this, n), url);
        case FullIndexMap:
            return showListMap(contentManager.getDatabase().getVisibleItems(), url);
        case CategoryFinderListMap:
            return showListMap(contentManager.getSearchResultItems(), url);
        case FavoritesMapView:
            tracker.logFlipToFavoritesMap();
            return showListMap(getVisibleFavorites(), url);
        case MapView: {
            contentManager.setCurrentItemId(n);
            tracker.logFlipToContentMap(Integer.toString(n), contentManager.getContentItem(n).getTitle());
            ContentListView s = new SingleItemContentView(this);
            // updateItems runs after showMap has pushed the screen holding the map.
            showMap(s, url);
            s.updateItems(this);
            return true;
        }
        case GuidedTourStopMap: {
            contentManager.setCurrentItemId(n);
            GuidedTourListView s = new GuidedTourListView(this);
            showMap(s, url);
            s.refreshTourStops(this);
            return true;
        }
        // These four actions open the same detail screen and differ only in the event logged.
        case ContentItem:
        case FavoriteGotoFavorite:
        case CollapseToContentItem:
        case BrochureContentItem: {
            contentManager.setCurrentItemId(n);
            if (action == NavigationAction.BrochureContentItem) {
                tracker.logBrochureDetail(Integer.toString(n), contentManager.getContentItem(n).getTitle());
            } else {
                tracker.logContentDetail(Integer.toString(n), contentManager.getContentItem(n).getTitle());
            }
            ContentItemSection s = new ContentItemSection(TEMPLATES + "content_item.html", this);
            View root = s.build(this, shell);
            s.loadContent(this, url);
            push(root);
            return true;
        }
        case GuidedTourStop: {
            contentManager.setCurrentItemId(n);
            tracker.logContentDetail(Integer.toString(n), contentManager.getContentItem(n).getTitle());
            TourStopSection s = new TourStopSection(TEMPLATES + "content_item.html", this);
            View root = s.build(this, shell);
            s.loadContent(this, url);
            push(root);
            return true;
        }
        case Favorites:
            tracker.logFavorites(getVisibleFavorites().size());
            showPage(renderFavorites(), url);
            return true;
        // toggleFavorite rebuilds the shown screen itself, so nothing is pushed here.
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
            contentManager.setCurrentItemId(n);
            tracker.logBrochureCover(Integer.toString(n), contentManager.getContentItem(n).getTitle());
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
            tracker.logCategoryFinder(contentManager.getCurrentCategory());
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
            SectionFinderScreen s = new SectionFinderScreen(this);
            View root = s.build(this, shell);
            s.setSelectedIndex(n);
            s.loadFinder(this, url);
            push(root);
            return true;
        }
        case GoBackOneScreen:
            tracker.logBackOneScreen();
            goBack();
            return true;
        case WebView: {
            ProgressWebChromeClient progress = new ProgressWebChromeClient();
            progress.setScreen(this);
            // showWebScreen has pushed the screen already; n indexes the content manager's URL
            // table.
            WebView view = showWebScreen();
            view.setWebChromeClient(progress);
            view.loadUrl(contentManager.getUrlAt(n));
            return true;
        }
        case ExternalUrl:
            tracker.logExternalUrl(contentManager.getUrlAt(n));
            // startIntent reports the link handled even when no app can open it.
            return startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(contentManager.getUrlAt(n))));
        case DialPhoneNumber:
            tracker.logDialPhone(param);
            return startIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + param)));
        case DirectionsTo: {
            ContentItem item = contentManager.getContentItem(n);
            tracker.logTurnByTurnDirections(n, item.getTitle(), item.getLatitude(), item.getLongitude());
            // The stored coordinates are divided by 1E6 for degrees, so 37774900 becomes 37.7749;
            // the geo:0,0?q= form asks a maps app to search that position.
            return startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="
                    + item.getLatitude() / 1E6 + "," + item.getLongitude() / 1E6)));
        }
        // Actions not listed above are reported as not handled.
        default:
            return false;
        }
    }

    private boolean showList(screen.WebContentSection s, String url) {
        View root = s.build(this, shell);
        // Unlike the other screens' loaders, this one also gets the shell.
        s.loadContent(this, shell, url);
        push(root);
        return true;
    }

    /** A map of the given items (content items or their ids), one pin each. */
    private boolean showListMap(Collection items, String url) {
        // The selection is cleared before the ids of these items are added; an item comes either
        // as an Integer id or as a BaseItem whose id is read.
        contentManager.resetSelection();
        for (Object item : items) {
            contentManager.addVisited(item instanceof Integer ? (Integer) item : ((BaseItem) item).id);
        }
        ContentListView s = new ContentListView(this);
        showMap(s, url);
        s.updateItems(this);
        return true;
    }

    /**
     * Builds a map screen and puts the one MapView into it. The map's own link is what its locate
     * toggle carries: followed while that map is shown, it turns the user's position on or off and
     * the map is built again in its place.
     */
    private void showMap(LayoutScreen s, String url) {
        // A tag equal to this link means the locate toggle was tapped on the map shown: locating
        // flips and that map is popped so a fresh one takes its place. The stack always holds the
        // home screen here.
        if (url.equals(screenStack.get(screenStack.size() - 1).getTag())) {
            contentManager.setLocating(!contentManager.isLocating());
            goBack();
        }
        // Stored so that the new map's locate toggle carries this same link.
        contentManager.setLocateLabel(url);
        ViewGroup root = (ViewGroup) s.build(this, shell);
        // Only the root's direct children are checked for a MapViewWidget.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof MapViewWidget) {
                ((MapViewWidget) root.getChildAt(i)).notifyChanged();
            }
        }
        push(root);
    }

    private String renderFavorites() {
        FavoritesPageBuilder page = new FavoritesPageBuilder(TargetPlatform.AndroidApp, TEMPLATES + "favorites.html", this);
        StringBuffer sb = new StringBuffer(5000);
        page.render(sb, getVisibleFavorites(), contentManager.getSetting("favorites_instructions", null));
        return sb.toString();
    }

    /** Starts another app's activity; true even when the device has none for it. */
    private boolean startIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        return true;
    }

    /** Shows a rendered page in a web screen of its own. */
    private void showPage(String html, String url) {
        // The asset folder as base URL lets relative paths in the page resolve to packaged assets;
        // url is recorded as the page's history URL.
        showWebScreen().loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", url);
    }

    /** Shows a new web screen and returns its web view. */
    private WebView showWebScreen() {
        // The one-element array lets the anonymous WebScreen hand out the web view it makes in
        // createContent.
        final WebView[] view = new WebView[1];
        WebScreen page = new WebScreen(this) {
            @Override
            protected View createContent() {
                view[0] = createWebView(getApplicationContext(), ActivityNomadScreen.this);
                view[0].setVisibility(View.VISIBLE);
                return view[0];
            }
        };
        push(page.build(this, shell));
        return view[0];
    }

    /** Makes a built screen the visible one; the one before it stays on the stack for Back. */
    private void push(View root) {
        // The previous top is hidden, not removed, so goBack can show it again as it was.
        if (!screenStack.isEmpty()) {
            screenStack.get(screenStack.size() - 1).setVisibility(View.GONE);
        }
        screenStack.add(root);
        // The tag is the link being followed, which showMap and toggleFavorite read to rebuild
        // this screen.
        root.setTag(followedUrl);
        root.setVisibility(View.VISIBLE);
    }

    /** Returns to the previous screen; on the first screen the app is left. */
    private void goBack() {
        // The bottom screen is never popped: Back there logs leaving and finishes the activity, so
        // once filled the stack never becomes empty.
        if (screenStack.size() <= 1) {
            tracker.logLeavingProgram();
            finish();
            return;
        }
        View top = screenStack.remove(screenStack.size() - 1);
        // The popped view is also taken out of the shell before the new top is shown again.
        shell.removeView(top);
        screenStack.get(screenStack.size() - 1).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed whenever a screen is stacked; with an empty stack the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && !screenStack.isEmpty()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---------------------------------------------------------------- host services

    public String getSetting(String key, String defaultValue) {
        return contentManager.getSetting(key, defaultValue);
    }

    /** An image from the assets, dir/name, or null when it is missing. */
    public Bitmap loadBitmap(String dir, String name) {
        AssetLoader loader = contentManager.getAssetLoader();
        // Example: ("artwork", "pin.png") looks up artwork/pin.png under the asset roots.
        return loader.loadArtwork(loader.findAsset(dir + "/" + name));
    }

    public boolean hasActionBar() {
        return true;
    }

    /** True with a GPS or network fix. */
    public boolean isLocating() {
        return locationEngine.hasGpsFix();
    }

    /** True with any fix, passive ones included. */
    public boolean isLocationEnabled() {
        return locationEngine.getLocation() != null;
    }

    public Location getCurrentLocation() {
        return locationEngine.getLocation();
    }

    public MapView getMapView() {
        if (mapView == null) {
            // Built with the google_maps_api_key setting, "" when that setting is missing.
            mapView = new MapView(this, contentManager.getSetting("google_maps_api_key", ""));
        }
        return mapView;
    }

    /** Keeps the record as the current media and shows it full screen. */
    public void showMedia(MediaRecord record) {
        contentManager.setCurrentMedia(record);
        tracker.logContentAsset(Integer.toString(contentManager.getCurrentItemId()), contentManager.getContentItem(contentManager.getCurrentItemId()).getTitle(),
                record.fileName, record.copyright);
        startActivity(new Intent(this, ActivityImageDisplay.class));
    }

    /** Turns the item's favorite on or off, saves the favorites and shows the page again. */
    public void toggleFavorite(int index) {
        // The featured flag is read after the toggle to log an addition or a removal, and the
        // favorites are saved at once.
        contentManager.getFavoriteGuides().toggleFavorite(index);
        if (contentManager.getContentItem(index).isFeatured()) {
            tracker.logFavoriteAdded(Integer.toString(index), contentManager.getContentItem(index).getTitle());
        } else {
            tracker.logFavoriteRemoved(Integer.toString(index), contentManager.getContentItem(index).getTitle());
        }
        contentManager.getFavoriteGuides().saveFavorites(this);
        // The top screen's tag link is followed again after popping it, so the same screen comes
        // back with the new favorite state.
        String url = (String) screenStack.get(screenStack.size() - 1).getTag();
        goBack();
        handleUrl(url);
    }

    /** Logs that a sponsor's link is shown on a screen, and keeps the screen to log a tap on it. */
    public void registerSponsorLink(String title, int id, String url) {
        // A later tap on url is matched by handleUrl to this id and title.
        sponsorLinks.put(url, new String[] { Integer.toString(id), title });
        tracker.logSponsorImpression(Integer.toString(id), title, url);
    }

    /** Covers the screens with the progress screen while a web page loads. */
    public void onLoadingStarted() {
        // The field keeps only the latest progress view, which onLoadingFinished removes.
        progressScreen = new WidgetProgressScreen(this);
        shell.addView(progressScreen);
    }

    public void onLoadingFinished() {
        shell.removeView(progressScreen);
    }

    /** A spinner while a PDF downloads; cancelling it (Back) stops the download. */
    public void showDownloadDialog() {
        // Indeterminate and cancelable; cancelling only sets downloadCancelled, which
        // isDownloadCancelled then reports.
        downloadDialog = ProgressDialog.show(this, null, "Downloading…", true, true,
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        downloadCancelled = true;
                    }
                });
    }

    /** The spinner shows no amount, so there is nothing to update. */
    public static void refreshDownloadDialog() {
    }

    public void dismissDownloadDialog() {
        // Needs showDownloadDialog first, since downloadDialog is null until then.
        downloadDialog.dismiss();
    }

    public boolean isDownloadCancelled() {
        return downloadCancelled;
    }

    // ---------------------------------------------------------------- ContentRepository

    @Override
    public SortedIndex getCategoryContent(int index) {
        // Category content is the screen the content manager keeps at that index, built for this
        // host.
        return contentManager.getScreenAt(index, this);
    }

    @Override
    public ContentItem getContentItem(int index) {
        return contentManager.getContentItem(index);
    }

    @Override
    public boolean updateSelection(String key, Boolean selected) {
        // Returns false for any key and leaves the selection as it is.
        return false;
    }

    @Override
    public ArrayList getVisibleGuides() {
        return contentManager.getVisibleGuides();
    }

    @Override
    public ArrayList getVisibleFavorites() {
        return contentManager.getFavoriteGuides().getVisibleFavorites();
    }

    @Override
    public LocalizedText getTopBanner(int index) {
        return contentManager.getTopBanner(index);
    }

    @Override
    public int getIntSetting(String key) {
        // A missing integer setting reads as 0.
        return contentManager.getIntSetting(key, 0);
    }

    @Override
    public void setCurrentTourId(int index) {
        contentManager.setCurrentTourId(index);
    }

    @Override
    public boolean hasLinks(ContentItem item) {
        return item.ensureLinks(contentManager);
    }

    @Override
    public boolean isReady() {
        // Content is loaded in onCreate before any screen asks, so this is always true.
        return true;
    }

    @Override
    public boolean hasGuideIds(ContentItem item) {
        return item.hasGuideIds(contentManager);
    }

    @Override
    public ArrayList getHomeButtons() {
        return contentManager.getHomeButtons();
    }

    /** The text of a template or page in the assets, "" when it is missing. */
    @Override
    public String readAssetText(String fileName) {
        // Goes through the loader's root search, so a template name may sit at the top level,
        // under application/ or under platform/.
        return contentManager.getAssetLoader().readText(fileName);
    }

    @Override
    public String getCategoryTitle(int position) {
        return contentManager.getCategoryTitle(position);
    }

    public boolean getBooleanSetting(String key, boolean defaultValue) {
        return contentManager.getBooleanSetting(key, defaultValue);
    }

    // ---------------------------------------------------------------- FileStore

    @Override
    public boolean hasTopBanners() {
        // These FileStore answers pass straight through to the content manager, the same as the
        // repository methods.
        return contentManager.hasTopBanners();
    }

    @Override
    public ContentItem getContentItemAt(int index) {
        return contentManager.getContentItem(index);
    }

    @Override
    public LocalizedText getTopBannerAt(int index) {
        return contentManager.getTopBanner(index);
    }
}
