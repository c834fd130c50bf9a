/*
 * Central application state: it loads settings from a properties stream, builds the content
 * database from category XML and content packages, and then derives home screen backgrounds,
 * buttons, sponsored guides and top banners from those settings. Setup runs in stages tracked by
 * loadStage: loadDefaultProperties, then loadContent, then initialize, and each later stage first
 * runs any earlier stage that has not yet happened. Most screen and lookup methods simply pass
 * through to the ContentDatabase. The rest is navigation state (selection, title, visited ids,
 * current guide and section) held in plain fields with getters and setters. As a Notifier, it logs
 * messages under the "GuideApp" tag.
 */
package app.content2;

import android.util.Log;

import app.config.AppProperties;

import app.content.CategoryGroup;
import app.content.ContentItem;
import app.content.CountedItem;
import app.content.CategorySection;
import app.content.LocalizedText;
import app.content.NavItem;
import app.content.SortedIndex;
import app.content.TextContentItem;

import app.data.FileStore;
import app.data.Notifier;

import com.zenvevik.android.parser.MediaRecord;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.Defaults;
import com.zenvevik.android.sccvc.NavigationAction;

import finders.CategoryFinder;

import xml.CategoryParser;
import xml.TopBannerParser;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AppConfig implements Notifier {
    static AppConfig instance = null;
    // AppConfig is used to centralize information used across the application
    // modules.
    protected int loadStage = 23; // Indicates how far the config settings got previously
    protected AppProperties properties; // Loaded from application.properties file
    protected boolean initialized;
    protected ContentDatabase database = null; // Enables access to app-specific content
    // Home screen backgrounds and buttons. backgroundImages holds file names,
    // while homeButtons holds NavItem objects
    ArrayList backgroundImages = null;
    ArrayList homeButtons = null;
    protected Random random;

    // Members for content navigation
    private int currentGuideId = 0;

    // Members for selection data
    private int currentSectionId = 0;
    /**
     * resetSelection sets this to -1 at the same time as it clears visitedIds.
     */
    private int selected;
    private int version = 0;

    // Members for the current nagivation state
    private String title;
    private MediaRecord currentMedia;
    private String appName;
    private int relatedCategoryId = 0;
    private String searchQuery;

    // Members for state saving
    private Set visitedIds = null;
    private int lastSelected = -1;
    private boolean locating;
    private int relatedGroupId = -1;

    /**
     * Next free slot in finders. It grows together with finders in initialize and returns to 0 in
     * resetState, so it matches finders.size().
     */
    private int finderCount;
    /**
     * Maps a finder id string from the settings to its Integer slot in finders, so that several
     * buttons naming the same finder share one slot.
     */
    private Map finderIds;
    /**
     * Each slot starts as the finder id String. setFinder can replace it with a CategoryFinder,
     * after which getFinder returns the finder and getFinderId returns null for that slot.
     */
    private ArrayList finders;
    /**
     * Created with the first url button. Each url button appends its value, even a repeated one,
     * and its position becomes that button's param.
     */
    private ArrayList urls = null;
    /**
     * Built only on the first getVisibleGuides call, so changes to the exclusion setting after
     * that call have no effect.
     */
    private Set excludedIds = null;
    // Support for sponsored Guide screen functionality
    private boolean hasSponsoredBanners;

    /**
     * Values are the sponsored URL with its first "http" replaced by "sponsor".
     */
    private Map sponsoredUrls = null; // Uses guide index as the key
    /**
     * Values are LocalizedText banners. The map is null when banners are off or none were stored,
     * which is what hasTopBanners reports.
     */
    private Map topBanners = null; // Uses category index as the key
    /**
     * Values are the banner text. The map is null when banners are off or no entry parsed.
     */
    private Map bannerGuides = null; // Uses guide index from the settings as the key

    protected AppConfig() {}

    public final int indexOf(TextContentItem item) {
        return getDatabase().addTextItem(item);
    }

    /**
     * A missing value, or one that Integer.parseInt rejects, gives default_value. For example,
     * "12" gives 12, while "12px" or " 12" gives the default. Unlike getSetting, this method reads
     * properties directly, so properties must already be loaded.
     */
    public final int getIntSetting(String setting, int default_value) {
        int value = default_value;
        String text_value = properties.getStringProperty(setting, null);
        if (text_value != null) {
            try {
                value = Integer.parseInt(text_value);
            } catch (NumberFormatException err) {}
        }
        return value;
    }

    public final SortedIndex getScreen(int catIndex, int sortType, FileStore reader) {
        return getDatabase().collectCategoryItemsByGroup(catIndex, sortType, reader);
    }

    public final SortedIndex getScreenAt(int catIndex, FileStore reader) {
        return getDatabase().getCategoryContent(catIndex, reader);
    }

    public final SortedIndex getScreenFor(ActivityNomadScreen app) {
        return getDatabase().buildAllContent(app);
    }

    public final SortedIndex getScreenForIndex(ActivityNomadScreen app, int catIndex) {
        return getDatabase().getNearbyItemsWithin(app, catIndex);
    }

    /**
     * Returns null here. Because the method is public and not final, a subclass can supply real
     * links.
     */
    public String linkTo(NavigationAction action, int catIndex, int groupIndex) {
        return null;
    }

    public String linkTo(NavigationAction action, int itemIndex) {
        return null;
    }

    /**
     * Works even before properties are loaded: in that case it returns default_value.
     */
    public final String getSetting(String setting, String default_value) {
        String value = default_value;
        if (properties != null) {
            value = properties.getStringProperty(setting, default_value);
        }
        return value;
    }

    public final String getAppName() {
        return appName;
    }

    // Returns the sponsored banner text for the guide at siteIndex, or null.
    public final String getBannerText(int siteIndex) {
        return bannerGuides != null ? ((String) bannerGuides.get(Integer.valueOf(siteIndex))) : null;
    }

    public final ArrayList getItemIdsInCategory(int categoryId, int relationType) {
        return getDatabase().getItemIdsInCategory(categoryId, relationType);
    }

    /**
     * An index at or past the end of finders is ignored. Otherwise the slot's id string is
     * replaced by the finder.
     */
    public final void setFinder(int index, CategoryFinder finder) {
        if (finders.size() > index) {
            finders.set(index, finder);
        }
    }

    public final void setCurrentMedia(MediaRecord currentMedia) {
        this.currentMedia = currentMedia;
    }

    /**
     * Builds the derived settings in order: content (if not yet loaded), backgrounds, home
     * buttons, sponsored guides, banner guides, then top banners. It ends at stage 93.
     * Synchronizing on the instance keeps it from interleaving with loadContent and
     * loadDefaultProperties.
     */
    public synchronized void initialize(FileStore reader) {
        if (loadStage < 56) {
            loadContent();
        }
        final ContentDatabase database = getDatabase();
        // Seeds the random number generator with the current time.
        random = new Random((Calendar.getInstance()).getTimeInMillis());
        // Loads the background image names
        backgroundImages = new ArrayList();
        // Names are read from background_image_1 through background_image_N, and unset numbers are
        // skipped. With N = 3 and only 1 and 3 set, the list holds two names.
        int count = this.getIntSetting("number_of_background_images", 0);
        if (count > 0) {
            for (int i = 1; i <= count; i++) {
                String name = "background_image_" + Integer.toString(i);
                String filename = getSetting(name, null);
                if (filename != null) {
                    backgroundImages.add(filename);
                }
            }
        }
        // Loads up the HomeScreen buttons, but skips any with an unknown type
        // or an unknown category.
        homeButtons = new ArrayList();
        // Keys have the form homescreen_button<i>_type, _image, _id, _class, _title and _subtitle.
        // The _id value becomes the button param in a form that depends on the type.
        count = getIntSetting("homescreen_number_of_buttons", 0);
        if (count > 0) {
            for (int i = 1; i <= count; i++) {
                String prefix = "homescreen_button" + Integer.toString(i);
                String type = getSetting(prefix + "_type", null);
                String imageFileName = getSetting(prefix + "_image", null);
                String actionResult = getSetting(prefix + "_id", null);
                String code = getSetting(prefix + "_class", null);
                String buttonText = getSetting(prefix + "_title", null);
                String description = getSetting(prefix + "_subtitle", null);
                boolean isButtonGood = false;
                String param = actionResult;
                // A category button is kept only when the database knows the category. Its param
                // becomes the category index string.
                if (type.equalsIgnoreCase("category")) {
                    if (database.hasCategory(actionResult)) {
                        param = database.getCategoryIndexString(actionResult);
                        isButtonGood = true;
                    }
                } else if (type.equalsIgnoreCase("subcategory")) {
                    param = database.getCategoryIndexString(actionResult);
                    isButtonGood = true;
                } else if (type.equalsIgnoreCase("finder")) {
                    // Finder ids are de-duplicated. If buttons 1 and 3 both name finder "x" and it
                    // is the first finder seen, both get param "0" and finders holds one entry.
                    // finders and finderIds come from resetState, which loadContent calls.
                    int index = -1;
                    if (!finderIds.containsKey(actionResult)) {
                        index = finderCount;
                        finders.add(actionResult);
                        finderIds.put(actionResult, Integer.valueOf(finderCount));                        
                        finderCount++;
                    } else {
                        index = ((Integer) finderIds.get(actionResult)).intValue();
                    }
                    param = Integer.toString(index);
                    isButtonGood = true;
                } else if (type.equalsIgnoreCase("url")) {
                    // Url buttons are numbered in order of appearance. If buttons 2 and 5 are the
                    // only url buttons, they get params "0" and "1", which getUrlAt resolves
                    // later.
                    int index = -1;
                    if (urls == null) {
                        urls = new ArrayList();
                    }
                    if (urls != null) {
                        index = urls.size();
                        urls.add(actionResult);
                    }
                    param = Integer.toString(index);
                    isButtonGood = true;
                } else if (type.equalsIgnoreCase("nearme")) {
                    param = "";
                    isButtonGood = true;
                } else if (type.equalsIgnoreCase("guide")) {
                    param = database.getPublisherIndexAsString(actionResult);
                    isButtonGood = true;
                } else if (type.equalsIgnoreCase("secondary")) {
                    param = "";
                    isButtonGood = true;
                } else {
                    // An unknown type is logged and that button is dropped. Later button numbers
                    // are still read.
                    notifyInfo("Unknown home screen button type of \"" + type + "\"");
                }
                if (isButtonGood) {
                    NavItem button = new NavItem(reader, type, imageFileName, param, code, buttonText, description);
                    homeButtons.add(button);    
                }
            }
        }
        // Read the sponsored guide settings
        sponsoredUrls = new HashMap();
        String s = getSetting("number_of_sponsored_guides", "0");
        try {
            count = Integer.parseInt(s);
        } catch (NumberFormatException err) {
            count = 0;
        }
        for (int i = 1; i <= count; i++) {
            String name = "sponsored_guide_" + Integer.toString(i);
            String guide = getSetting(name, null);
            // A pair is used only when both sponsored_guide_<i> and sponsored_url_<i> are set.
            if (guide != null) {
                name = "sponsored_url_" + Integer.toString(i);
                String url = getSetting(name, null);
                if (url != null) { // Make sure both pieces of data exist
                    // Only the first occurrence is replaced, so a value starting with "https"
                    // becomes "sponsors" followed by the rest.
                    String key = url.replaceFirst("http", "sponsor");
                    int siteIndex = -1;
                    // If getPublisherIndex throws NumberFormatException, siteIndex stays -1. That
                    // guide, like any guide with a negative index, is left out of the map.
                    try {
                        siteIndex = database.getPublisherIndex(guide);
                    } catch (NumberFormatException err) {} // skip this guide
                    if (siteIndex >= 0) {
                        sponsoredUrls.put(siteIndex, key);
                    }
                }
            }
        }
        // Loads the fields related to the sponsored guide screen
        s = getSetting("guides_with_sponsored_banners", "No");
        if (s != "No") {
            // Only the first character of the trimmed, lower-cased value decides, so "Yes" and "y"
            // both turn banners on, and a blank value leaves them off.
            hasSponsoredBanners = s.trim().toLowerCase().startsWith("y");
            if (hasSponsoredBanners) {
                count = getIntSetting("num_guides_with_sponsored_banners", 0);
                if (count > 0) {
                    bannerGuides = new HashMap();
                    for (int i = 1; i <= count; i++) {
                        try {
                            String text = getSetting("guide_with_sponsored_banner" + i, "");
                            // Each entry has the form "index,text", so "4, Visit us" maps 4 to
                            // "Visit us". Any other number of parts, or a missing entry, is skipped.
                            String[] items = text.split(",");
                            if (items.length == 2) {
                                int siteIndex = Integer.parseInt(items[0].trim());
                                text = items[1].trim();
                                bannerGuides.put(siteIndex, text);
                            }
                        } catch (NumberFormatException err) {}                    	
                    }
                    // If no entry parsed, the map is dropped and the flag cleared, so
                    // getBannerText returns null for every index.
                    if (bannerGuides.isEmpty()) {
                        bannerGuides = null;
                        hasSponsoredBanners = false;
                    }
                } else {
                    // A zero or missing count turns banners off even when the setting says yes.
                    hasSponsoredBanners = false;
                }
            }
        }
        // Determines if top banners are enabled before trying to load them
        s = getSetting("contentitem_using_top_banner", "no");
        if (s.toLowerCase().startsWith("y")) {
            String top_banner_url = getSetting("contentitem_top_banner_definitions_file", Defaults.NO_TOP_BANNER_DEFINITIONS_FILE);
            if (top_banner_url != Defaults.NO_TOP_BANNER_DEFINITIONS_FILE) {
                InputStream trigger = openFile(top_banner_url);
                if (trigger != null) {
                    // putTopBanner stores into this map, so it has to exist before parsing starts.
                    // Afterwards an empty map is reset to null so hasTopBanners stays false.
                    topBanners = new HashMap();
                    TopBannerParser.parseTopBanner(trigger, this);
                    if (topBanners.isEmpty()) { // Don't return a bogus object
                        topBanners = null;
                    }
                    try {
                        trigger.close();
                    } catch (IOException err) {}
                }
            }
        }
        // A new set on each initialize call, so running initialize again discards the visited
        // history.
        visitedIds = new HashSet();
        loadStage = 93;
    }


    @Override
    public final void notifyInfo(String message) {
        if (message != null) {
            Log.e("GuideApp", message);
        }
    }
    /**
     * The description is resolved with findCategory, and a negative index drops the banner. A
     * later banner for the same category replaces an earlier one. topBanners must be non-null,
     * which initialize ensures just before parsing.
     */
    public final void putTopBanner(String description, String title, String subtitle, String source) {
        int index = getDatabase().findCategory(description);
        if (index >= 0) {
            LocalizedText banner = new LocalizedText();
            banner.title = title;
            banner.subtitle = subtitle;
            banner.body = source;
            topBanners.put(index, banner);
        }
    }
    public final void setLocating(boolean flag) {
        locating = flag;
    }
    /**
     * After lower-casing, only the first character counts: "Yes" and "y" give true, while "No" or
     * "x" give false. properties must already be loaded.
     */
    public final boolean getBooleanSetting(String setting, boolean default_value) {
        boolean result = default_value;
        String value = properties.getStringProperty(setting, null);
        // An empty value counts as missing and gives the default.
        if (value != null && value.length() > 0) {
            result = value.toLowerCase().charAt(0) == 'y';
        }
        return result;
    }

    public final SortedIndex getSubScreen(int index, FileStore reader) {
        return getDatabase().getCategoryContentItems(index, reader);
    }

    public final SortedIndex getHomeScreen(ActivityNomadScreen app) {
        return getDatabase().buildNearbyItems(app);
    }

    protected ContentDatabase getDatabase() {
        return database;
    }

    /**
     * An index outside 0 to urls.size() - 1 gives null rather than an exception.
     */
    public final String getUrlAt(int urlIndex) {
        String url = null;
        if (urlIndex < urls.size() && urlIndex >= 0) { // To prevent -1 from getting through
            url = (String) urls.get(urlIndex);
        }
        return url;
    }

    // Hook for subclasses. The default implementation does nothing.
    public void onStart(FileStore reader) {
    }

    @Override
    public final void notifyWarning(String message) {
        if (message != null) {
            Log.w("GuideApp", message);
        }
    }

    @Override
    public final void notifyError(String message) {
        if (message != null) {
            Log.d("GuideApp", message);
        }
    }

    protected boolean isTopBannerEnabled() {
        return false;
    }

    public final boolean hasSponsoredGuide(int siteIndex) {
        return sponsoredUrls.containsKey(siteIndex);
    }

    public final String getSponsoredUrl(int siteIndex) {
        return sponsoredUrls.containsKey(Integer.valueOf(siteIndex)) ?
            ((String) sponsoredUrls.get(Integer.valueOf(siteIndex))) : null;
    }

    /**
     * Replaces the finder containers with empty ones, so earlier slots and id mappings are lost.
     * loadContent calls this before initialize builds the buttons.
     */
    public final void resetState() {
        finderCount = 0;
        finderIds = new HashMap(); // Uses the finder id as the key
        finders = new ArrayList();
    }

    public final void setAppName(String name) {
        appName = name;
    }

    public final ContentItem getContentItem(int index) {
        return getDatabase().getContentItem(index);
    }
    /**
     * Returns null here. loadPropertiesFile treats null as "no file", which leaves properties
     * null.
     */
    protected InputStream openAssetStream(String filename) throws FileNotFoundException {
        return null;
    }

    /**
     * Reads properties from a fixed asset path and marks stage 47. initialized takes the value of
     * isTopBannerEnabled(), which is false in this class.
     */
    public synchronized void loadDefaultProperties() {
        loadPropertiesFile("application/application.properties");
        initialized = isTopBannerEnabled();
        loadStage = 47;
    }

    /**
     * Creates a fresh database on each call, loads the category XML into it, feeds it the content
     * package streams, and then calls finishLoading. Properties are loaded first if stage 47 has
     * not been reached.
     */
    public synchronized void loadContent() {
        if (loadStage < 47) { // Properties not loaded yet
            loadDefaultProperties();
        }
        resetState(); // Initialize values before changing them
        String imagesDirectory = properties.getStringProperty("category_images_directory",
            "application/Categories/CategoryIcons");
        String imageListSuffix = properties.getStringProperty("category_image_list_suffix",
            "_list.png");
        String imageMapSuffix = properties.getStringProperty("category_image_map_suffix",
            "_map.png");
        boolean useFiles = properties.getStringProperty("contentserverbaseurl",
                Defaults.NOT_SET) != Defaults.NOT_SET;
        // The database needs this object as a ContentManager, so the instance must be one or the
        // cast throws ClassCastException.
        database = new FavoriteGuides((ContentManager) this, imagesDirectory, imageListSuffix, imageMapSuffix, useFiles);
        String xmlFileLocation = getSetting("categoryxml_definition_file",
            "application/Categories/categories.xml");
        loadXml(xmlFileLocation);
        // One stream per package path, in the same order as the paths. A path that openFile cannot
        // open adds null, and that null is passed to loadStreams as is.
        ArrayList streams = new ArrayList();
        ArrayList is = new ArrayList(); // Files that contain the content packages
        is.add("application/content/content.jet");
        for (Iterator i = is.iterator(); i.hasNext();) {
            streams.add(openFile((String) i.next()));
        }
        int contentFormatVersion = properties.getIntProperty("content_format_version");
        database.loadStreams(streams, contentFormatVersion);
        // Streams are closed only after loadStreams has consumed them, and before finishLoading.
        // Null entries are skipped.
        Iterator iter = streams.iterator();
        while (iter.hasNext()) {
            InputStream stream = (InputStream) iter.next();
            if (stream != null) {
                try { stream.close(); } catch (IOException err) {}
            }
        }
        database.finishLoading();
        long seed = (Calendar.getInstance()).getTimeInMillis();
        random = new Random(seed);
        // Marks stage 56, so initialize will not reload content.
        loadStage = 56;
    }

    public final void setVersion(int value) {
        version = value;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final void setRelatedGroupId(int value) {
        relatedGroupId = value;
    }

    // Parses the category definitions file into the content database.
    protected final void loadXml(String filename) {
        // The raw stream is wrapped in an 8 KB buffer for the parser, and the raw stream is closed
        // afterwards. When openFile gives null, nothing is parsed.
        ContentDatabase database = getDatabase();
        InputStream xml = openFile(filename);
        if (xml != null) {
            InputStream stream = new BufferedInputStream(xml, 8192);
            CategoryParser.parseCategories(stream, database);
            try { xml.close(); } catch (Exception err) {}
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns null here. Category XML, content packages and the top banner file are all opened
     * through this method.
     */
    protected InputStream openFile(String filename) {
        return null;
    }

    public final String getTitle() {
        return title;
    }

    public final void setCurrentGuideId(int id) {
        currentGuideId = id;
    }

    public final CategorySection getCategory(int option_id) {
        ContentDatabase database = getDatabase();
        return database.getSponsor(option_id);
    }

    /**
     * properties is set to null first, so a missing file or an exception from the AppProperties
     * constructor leaves it null rather than holding older values. Both kinds of failure are
     * swallowed.
     */
    protected final void loadPropertiesFile(String filename) {
        properties = null;
        InputStream file_manifest = null;
        try {
            file_manifest = openAssetStream(filename);
            if (file_manifest != null) {
                InputStream html = new BufferedInputStream(file_manifest, 8192);
                properties = new AppProperties(html, this);
            }
        } catch (IOException err) { // Ignore if a resource is not found
        } catch (Exception err) { // Unexpected error thrown by constructor
        } finally {
            if (file_manifest != null) {
                try {
                    file_manifest.close();
                } catch (IOException err) {
                    // An error prevented the manifest from being closed
                }
            }
        }
    }

    /**
     * sponsoredUrls is created in initialize, so this needs initialize to have run.
     */
    public final boolean hasSponsoredGuides() {
        return sponsoredUrls.size() > 0;
    }

    public final int getCategoryIdByName(String name) {
        return getDatabase().getContentIndex(name);
    }

    /**
     * Sorts the list returned by getGroups in place: greatest count first, then label in ascending
     * order for equal counts.
     */
    public final ArrayList getSortedCategories() {
        ArrayList list = getDatabase().getGroups();
        Collections.sort(list, new CategoryComparator(this));
        return list;
    }

    public final void setCurrentSectionId(int value) {
        currentSectionId = value;
    }

    public final CategoryGroup getSection(int option_id) {
        ContentDatabase database = getDatabase();
        return  database.getRelation(option_id);
    }

    /**
     * Returns the guides from getGroups minus those named in exclude_guides_from_list, sorted like
     * getSortedCategories.
     */
    public final ArrayList getVisibleGuides() {
        ArrayList guideList = getDatabase().getGroups();
        // First time run only - builds the exclude list from the settings.
        if (excludedIds == null) {
            excludedIds = new HashSet();
            ContentDatabase database = getDatabase();
            String excluded = getSetting("exclude_guides_from_list", Defaults.NO_EXCLUDED_GUIDES);
            if (excluded != Defaults.NO_EXCLUDED_GUIDES) {
                String[] names = excluded.split(","); // Splits the list of guides
                int count = names.length; // Number of excluded guide names
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        String name = names[i].trim();
                        // Names are trimmed first, so "A, B" matches "A" and "B". A name with no
                        // publisher index (-1) is ignored.
                        int index = database.getPublisherIndex(name);
                        if (index != -1) {
                            excludedIds.add(index);
                        }
                    }
                }
            }
        }
        // Skip any guides identified in the exclude list
        Set exclusionList = excludedIds;
        ArrayList list = new ArrayList();
        Iterator iter = guideList.iterator();
        while (iter.hasNext()) {
            CountedItem guide = (CountedItem) iter.next();
            int index = guide.id;
            // The int id is autoboxed, so it matches the Integer entries added to excludedIds.
            if (!exclusionList.contains(index)) {
                list.add(guide);
            }
        }
        // Sorts the remaining guides
        Collections.sort(list, new CategoryComparator(this));
        return list;
    }

    public final void setSearchQuery(String value) {
        searchQuery = value;
    }

    public final int getVersion() {
        return version;
    }

    public final int getSubcategoryId(String name) {
        return getDatabase().getCategoryIndex(name);
    }

    public void onSelectionChanged(int step) {
    }

    public final int getRelatedGroupId() {
        return relatedGroupId;
    }

    public final int getGuideIndexByName(String guideName) {
        return getDatabase().findCategory(guideName);
    }

    public final void setSelected(int value) {
        selected = value;
    }

    public final int getCurrentGuideId() {
        return currentGuideId;
    }

    public final void addVisited(int id) {
        visitedIds.add(id);
    }

    public final int getCurrentSectionId() {
        return currentSectionId;
    }

    public final void setRelatedCategoryId(int value) {
        relatedCategoryId = value;
    }

    public final ArrayList getHomeButtons() {
        return homeButtons;
    }

    public final ArrayList getCategoryItemIds(int catIndex) {
        return getDatabase().getCategoryItemIds(catIndex);
    }

    /**
     * Needs visitedIds, which initialize creates.
     */
    public final void resetSelection() {
        visitedIds.clear();
        selected = -1;
    }

    /**
     * A guide counts as visible when the database reports that it has child categories.
     */
    public final boolean isGuideVisible(int siteIndex) {
        boolean result;
        ContentDatabase database = getDatabase();
        result = database.hasChildCategories(siteIndex);
        return result;
    }

    public final int getSelected() {
        return selected;
    }

    public final String getCategoryTitle(int id) {
        return getDatabase().getCategoryName(id);
    }

    public final String getGuideTitle(int siteIndex) {
        return getDatabase().getFeatureGroupName(siteIndex);
    }

    public final Set getVisitedIds() {
        return visitedIds;
    }

    public final int getRelatedCategoryId() {
        return relatedCategoryId;
    }

    public final void setLastSelected(int id) {
        lastSelected = id;
    }

    public final LocalizedText getTopBanner(int categoryIndex) {
        LocalizedText banner = null;
        if (topBanners != null) {
            banner = (LocalizedText) topBanners.get(Integer.valueOf(categoryIndex));
        }
        return banner;
    }

    public final boolean isLocating() {
        return locating;
    }

    /**
     * Returns null for an index past the end, or for a slot that still holds an id string because
     * setFinder has not yet replaced it.
     */
    public final CategoryFinder getFinder(int index) {
        CategoryFinder finder = null;
        if (finders.size() > index) {
            Object o = finders.get(index);
            if (o instanceof CategoryFinder) {
                finder = (CategoryFinder) o;
            }
        }
        return finder;
    }

    public final String getSearchQuery() {
        return searchQuery;
    }

    public final MediaRecord getCurrentMedia() {
        return currentMedia;
    }

    /**
     * Returns null for an index past the end, or for a slot that setFinder has already replaced
     * with a CategoryFinder.
     */
    public final String getFinderId(int index) {
        String finderId =  null;
        if (finders.size() > index) {
            Object o = finders.get(index);
            if (o instanceof String) {
                finderId = (String) o;
            }
        }
        return finderId;
    }

    public final int getLastSelected() {
        return lastSelected;
    }

    /**
     * True only when at least one banner was stored, because initialize sets an empty map back to
     * null.
     */
    public final boolean hasTopBanners() {
        return topBanners != null;
    }

    /**
     * Makes the same test as hasTopBanners.
     */
    public final boolean hasAnyTopBanner() {
        return topBanners != null;
    }
}
