package app.content2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import app.assets.AssetLoader;
import app.content.ContentItem;
import app.content.SortedIndex;
import app.data.FileStore;
import app.data.Notifier;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.zenvevik.android.sccvc.AttractionCatalog;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;
import content_download.DownloadStatusStore;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The app's one AppConfig: reads settings and content from the package's assets, keeps the
 * navigation state the screens share, and runs the licence check at start.
 */
public class ContentManager extends AppConfig implements LicenseCheckerCallback {
    private Context appContext;
    private AssetLoader assetLoader;
    private LicenseChecker licenseChecker;
    /**
     * Volatile: the licence callbacks set these off the lock, and the screens read them without
     * it.
     */
    private volatile boolean licenseCheckPending;
    private volatile boolean licenseValid;
    /**
     * -1 means nothing chosen yet; handleUrl sets these from the followed link before each screen
     * is built.
     */
    private int currentItemId = -1;
    private int currentCategoryId = -1;
    private int currentTourId = -1;
    private String currentCategory;
    private ArrayList searchResults = new ArrayList();
    private String locateLabel;
    public DownloadStatusStore downloader;
    public Notifier notifier;

    protected ContentManager() {
    }

    /**
     * The instance lives in AppConfig's static field, so it outlives activities; creation is
     * synchronized so two callers get one object.
     */
    public static synchronized ContentManager getInstance() {
        if (instance == null) {
            instance = new ContentManager();
        }
        return (ContentManager) instance;
    }

    /** The instance once it has a context and an asset loader, else null; creates nothing. */
    public static ContentManager getInstanceIfValid() {
        // Unsynchronized read of the shared instance. A null asset loader means
        // loadDefaultProperties has not run, so the instance must not be handed out yet.
        ContentManager manager = (ContentManager) instance;
        return manager != null && manager.assetLoader != null ? manager : null;
    }

    public final void setAppContext(Context context) {
        // Keeps the application context, never the activity, so the singleton holds no screen
        // alive.
        appContext = context.getApplicationContext();
    }

    @Override
    public synchronized void loadDefaultProperties() {
        // super runs first and fills in the properties the asset loader is then built with.
        super.loadDefaultProperties();
        assetLoader = new AssetLoader(appContext, properties);
        notifier = assetLoader;
        // The downloader reads manifest.properties through the asset loader, so it can only be
        // made after it.
        downloader = new DownloadStatusStore(assetLoader, "manifest.properties");
    }

    /** Loads the content if needed and, once per load, the favorites saved on the device. */
    @Override
    public synchronized void initialize(FileStore reader) {
        if (loadStage < 56) {
            loadContent();
        }
        if (loadStage < 93) {
            getFavoriteGuides().loadBounds(reader);
            new AttractionCatalog().addAttractionPages(this);
        }
        super.initialize(reader);
    }

    @Override
    protected InputStream openAssetStream(String filename) {
        // Opens the name exactly as given, with no search of the roots.
        return AssetLoader.openAssetStream(appContext, filename);
    }

    @Override
    protected InputStream openFile(String filename) {
        // Searches the roots like findAsset; null when the name is in none of them.
        return assetLoader.openStream(assetLoader.findAsset(filename));
    }

    /** The setting, or the default object itself when it is missing. */
    public final String getStringProperty(String key, String defaultValue) {
        return getSetting(key, defaultValue);
    }

    public final int getIntProperty(String key, int defaultValue) {
        return getIntSetting(key, defaultValue);
    }

    public final AssetLoader getAssetLoader() {
        return assetLoader;
    }

    @Override
    public ContentDatabase getDatabase() {
        return database;
    }

    /** Lets go of the licence check; the loaded content stays for the screens that follow. */
    public void cleanup() {
        if (licenseChecker != null) {
            licenseChecker.onDestroy();
            licenseChecker = null;
        }
    }

    /** Asks the licence server in the background; isLicensingEnabled is true until it answers. */
    public synchronized void startLicenseCheck() {
        // Both flags are reset before the checker starts, so a stale allow from an earlier check
        // cannot show through while this one runs.
        licenseValid = false;
        licenseCheckPending = true;
        licenseChecker = new LicenseChecker(appContext);
        licenseChecker.checkAccess(this);
    }

    public boolean isLicensingEnabled() {
        return licenseCheckPending;
    }

    public boolean isLicenseValid() {
        return licenseValid;
    }

    @Override
    public void allow(int reason) {
        licenseValid = true;
        licenseCheckPending = false;
    }

    @Override
    public void dontAllow(int reason) {
        licenseValid = false;
        licenseCheckPending = false;
    }

    @Override
    public void applicationError(int errorCode) {
        // An error from the licensing service counts as a refusal.
        dontAllow(errorCode);
    }

    /** The link that opens a screen: nomad://Action?param. */
    public static String linkTo(NavigationAction action, String param) {
        return "nomad://" + action.name() + "?" + param;
    }

    @Override
    public String linkTo(NavigationAction action, int itemIndex) {
        return linkTo(action, Integer.toString(itemIndex));
    }

    @Override
    public String linkTo(NavigationAction action, int catIndex, int groupIndex) {
        // For example, category 2 in group 5 gives "?2.5"; the host reads the two numbers split at
        // the dot.
        return linkTo(action, catIndex + "." + groupIndex);
    }

    @Override
    public boolean isTopBannerEnabled() {
        return hasTopBanners();
    }

    public final FavoriteGuides getFavoriteGuides() {
        // The cast holds only while the database is a FavoriteGuides.
        return (FavoriteGuides) database;
    }

    public final int getCurrentItemId() {
        return currentItemId;
    }

    public final void setCurrentItemId(int id) {
        currentItemId = id;
    }

    public final int getCurrentCategoryId() {
        return currentCategoryId;
    }

    public final void setCurrentCategoryId(int id) {
        currentCategoryId = id;
    }

    public final int getCurrentTourId() {
        return currentTourId;
    }

    public final void setCurrentTourId(int id) {
        currentTourId = id;
    }

    /** The category a finder searches in, by name. */
    public final void setCurrentCategory(String name) {
        currentCategory = name;
    }

    public final String getCurrentCategory() {
        return currentCategory;
    }

    /** The "cont-" keys a finder search matched. */
    public final void setSearchResults(ArrayList keys) {
        searchResults = keys;
    }

    /** The search results A to Z. */
    public final SortedIndex getResultsIndex(ActivityNomadScreen host) {
        return database.buildContent(getSearchResultItems(), host);
    }

    /** The search results nearest first. */
    public final SortedIndex getProximitySortedIndex(ActivityNomadScreen host) {
        return database.buildNearbyItems(getSearchResultItems(), host);
    }

    /** The content items the last finder search matched. */
    public final ArrayList getSearchResultItems() {
        // Keys the database does not know (index below 0) are dropped, so the list can be shorter
        // than the results.
        ArrayList items = new ArrayList();
        for (Iterator i = searchResults.iterator(); i.hasNext();) {
            int index = database.getContentIndex((String) i.next());
            if (index >= 0) {
                items.add(getContentItem(index));
            }
        }
        return items;
    }

    /** One of the background_image_N images, picked at random, or null when there are none. */
    public final Bitmap getRandomSplashImage(Activity activity) {
        if (backgroundImages == null || backgroundImages.isEmpty()) {
            return null;
        }
        // nextInt(size) gives 0 to size-1, so every listed image can be picked and none out of
        // range.
        String name = (String) backgroundImages.get(random.nextInt(backgroundImages.size()));
        return assetLoader.loadArtwork(assetLoader.findAsset(name));
    }

    /** Screen pixels per density-independent pixel. */
    public final float getPixelScale() {
        return appContext.getResources().getDisplayMetrics().density;
    }

    /** The link the map's locate toggle carries. */
    public final String getLocateLabel() {
        return locateLabel;
    }

    public final void setLocateLabel(String link) {
        locateLabel = link;
    }

    /** The pin that marks the user's position on a map. */
    public final Bitmap getCurrentLocationPin() {
        return assetLoader.loadTextureBitmap(getSetting("google_maps_current_location_image", "platform/artwork/pin.png"));
    }

    /** The pin of a tour's stop with its number, from 1, drawn on it. */
    public final Bitmap getTourStopPin(int stopNumber) {
        // Bitmaps loaded from assets can be immutable; the ARGB_8888 mutable copy is what a Canvas
        // can draw on.
        Bitmap pin = assetLoader.loadTextureBitmap(getSetting("google_maps_default_image", "platform/artwork/pin.png"))
            .copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is half the pin's height, centred across it. y is the baseline, so for a 40 px
        // pin the digits are 20 px high and end at y = 20, in the upper half.
        paint.setTextSize(pin.getHeight() / 2f);
        new Canvas(pin).drawText(Integer.toString(stopNumber), pin.getWidth() / 2f, pin.getHeight() / 2f, paint);
        return pin;
    }

    public final Bitmap getPinBitmap(int categoryIndex) {
        return getFavoriteGuides().getCategoryBitmap(categoryIndex);
    }

    /** What has been loaded, for the debug screen. */
    public String getDebugString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Application: ").append(getSetting("application_title", "")).append('\n');
        // Before content is loaded there is no database, and only the lines that need none are
        // written.
        if (database != null) {
            sb.append("Guides: ").append(database.getGroups().size()).append('\n');
            sb.append("Content items: ").append(database.getVisibleItems().size()).append('\n');
            sb.append("Favorites: ").append(getFavoriteGuides().getFavorites().size()).append('\n');
        }
        sb.append("Current guide: ").append(getCurrentGuideId()).append(", section: ").append(getCurrentSectionId())
            .append(", item: ").append(currentItemId).append('\n');
        return sb.toString();
    }
}
