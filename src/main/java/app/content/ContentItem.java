/*
 * Holds one content record and turns its raw string references into index lists and navigation
 * links in stages. The loader fills fields through setters and hands over pending lists of keys.
 * resolve marks referenced items resolved and prunes keys that name nothing, and
 * resolveRelatedRefs turns category and publisher references into index pairs and indexes.
 * ensureLinks, or hasGuideIds for guides, parses the pending lists once and builds the links.
 * resolve must run before ensureLinks and hasGuideIds, because those null out pendingContent and
 * pendingGuides, which resolve iterates. Coordinates are stored as integer microdegrees and decide
 * isReady.
 */
package app.content;

import com.zenvevik.android.parser.MediaRecord;
import com.zenvevik.android.parser.StringPair;
import com.zenvevik.android.sccvc.NavigationAction;
import app.content2.AppConfig;
import app.content2.ContentDatabase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ContentItem extends ReadyItem {
    /**
     * Primary category index; -1 until setCategory is called, and addExtraCategory refuses to
     * duplicate it.
     */
    private int category;
    /**
     * Latitude and longitude in degrees times one million, truncated to int.
     */
    private int latitude;
    private int longitude;
    private String label;
    private String name;
    private String description;
    private String assetPath;
    private boolean searchable;
    private boolean featured;
    private boolean enabled;
    private boolean clickable;
    private int parentCategory;
    /**
     * Set by another item's resolve when it references this one; reset only clears data while this
     * is false.
     */
    private boolean resolved;
    /**
     * True once a coordinate string parsed; together with a non-zero value these gate isReady.
     */
    private boolean hasLatitude;
    private boolean hasLongitude;
    
    private ArrayList extraCategories;
    /**
     * Raw reference keys from the loader, consumed and set to null once parsed into index lists.
     */
    private ArrayList pendingContent;
    private ArrayList pendingGuides;
    private ArrayList mediaItems;
    private ArrayList pins;
    /**
     * Raw related-category pairs and publisher keys, set to null by resolveRelatedRefs.
     */
    private ArrayList pendingContentRefs;
    private ArrayList pendingPubRefs;
    
    /**
     * Parsed index lists; null means not parsed yet, so each is built once on demand.
     */
    private ArrayList contentItemIds;
    private ArrayList guideIds;
    /**
     * IntPair entries holding the group index first and the category index second.
     */
    private ArrayList relatedCategories;
    /**
     * Publisher indexes from pub- references, later looked up as categories in ensureLinks.
     */
    private ArrayList guideIndexes;
    /**
     * Built links; null until ensureLinks first runs, after which it is never rebuilt.
     */
    private ArrayList links;

    public ContentItem(int position, String key, String subkey) {
        // Passes false as the ready flag, though isReady is overridden below to use the
        // coordinates instead.
        super(position, key, subkey, false);
        
        this.resolved = false;
        this.hasLatitude = false;
        this.hasLongitude = false;
        this.category = -1;
        this.extraCategories = new ArrayList();
        this.contentItemIds = null;
        this.guideIds = null;
        this.featured = false;
        this.parentCategory = -1;
        this.relatedCategories = new ArrayList();
        this.guideIndexes = new ArrayList();
        this.links = null;
    }

    /**
     * Builds category indexes from reference keys: each key is trimmed and lowercased, only keys
     * starting with "cont-" are looked up by their full name, and misses (negative ids) are
     * dropped. For [" Cont-Beach ", "pub-x"] only "cont-beach" is looked up. A null list yields an
     * empty list, not null.
     */
    private static ArrayList parseContentIndexes(ArrayList list, AppConfig appConfig) {
        
        ArrayList indexes = new ArrayList();
        
        if (list != null) {
            
            for (int i = 0; i < list.size(); ++i) {
                
                String key = ((String)list.get(i)).trim().toLowerCase();
                
                if (key.startsWith("cont-")) {
                    int index = appConfig.getCategoryIdByName(key);
                    if (index >= 0) {
                        indexes.add(new Integer(index));
                    }
                }
                
            }
            
        }
        
        return indexes;
    }
    
    /**
     * Returns true when the key names an existing item, and marks that referenced item, not this
     * one, as resolved.
     */
    private static boolean resolveReference(ContentDatabase contentDb, String key) {
        boolean rval = true;
        
        int index = contentDb.getContentIndex(key);
        
        ContentItem item = contentDb.getContentItem(index);
        
        if (item != null) {
            item.markResolved();
        }
        
        else {
            // Resolve failed
            rval = false;
        }

        return rval;
    }
    
    /**
     * Parses pendingContent only on the first call and then clears and drops it, so later calls
     * reuse contentItemIds.
     */
    private boolean resolveContentIds(AppConfig appConfig) {

        if (this.contentItemIds == null) {
            this.contentItemIds = parseContentIndexes(this.pendingContent, appConfig);
            // clear() empties the list object passed to setPendingContent, so any other holder of
            // that list sees it empty.
            this.pendingContent.clear();
            this.pendingContent = null;
        } 
        
        return this.contentItemIds.size() > 0;
    }

    public final void setCategory(int index) {
        this.category = index;
    }

    @Override
    public void resolve(ContentDatabase contentDb) {
        super.resolve(contentDb);
        
        ArrayList toResolve = new ArrayList();
        Iterator iter;
        
        // Resolve Content IDs
        
        // Resolve all content references or remember unresolved ones
        iter = this.pendingContent.iterator();
        // Keys that name no item are gathered first and removed after the loop, since removing
        // while iterating the same list would throw ConcurrentModificationException.
        toResolve.clear();
        
        while (iter.hasNext()) {

            String key = (String)iter.next();

            if (!resolveReference(contentDb, key)) {
                toResolve.add(key);
            }
            
        }
        
        // Drop references that could not be resolved
        
        iter = toResolve.iterator();
        
        while (iter.hasNext()) {
            String key = (String)iter.next();
            // Pruning leaves pendingContent with only the keys that resolved, which is what
            // resolveContentIds later parses.
            this.pendingContent.remove(key);
        }

        // Resolve Guide Ids
        
        // Mark all referenced guide items as resolved or remember unresolved ones
        iter = this.pendingGuides.iterator();
        // Guide keys get the same resolve-then-prune treatment as content keys.
        toResolve.clear();
        
        while (iter.hasNext()) {
            
            String key = (String)iter.next();
       
            if (!resolveReference(contentDb, key)) {
                toResolve.add(key);
            }
            
        }
        
        iter = toResolve.iterator();
        
        while (iter.hasNext()) {
            String key = (String)iter.next();
            this.pendingGuides.remove(key);
        }
        
    }

    public final void setPendingContent(ArrayList pending) {
        this.pendingContent = pending;
    }

    public final void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    /**
     * Returns whether any guide indexes exist, parsing pendingGuides into guideIds on the first
     * call and dropping the pending list; a later call does not reread it.
     */
    public final boolean hasGuideIds(AppConfig appConfig) {

        if (this.guideIds == null) {
            this.guideIds = parseContentIndexes(this.pendingGuides, appConfig);
            this.pendingGuides.clear();
            this.pendingGuides = null;
        } 

        return this.guideIds.size() > 0;
    }

    public final void addExtraCategory(int index) {
        // Skips the primary category and duplicates; the int is boxed, so contains compares by
        // value.
        if (index != this.category && !this.extraCategories.contains(index)) {
            this.extraCategories.add(index);
        }
    }

    /**
     * Converts raw related references into index data for ensureLinks; run it before ensureLinks,
     * which reads relatedCategories and guideIndexes only the first time it builds links.
     */
    public final void resolveRelatedRefs(ContentDatabase contentDb) {
        Iterator iter;

        if (this.pendingContentRefs != null) {
            
            iter = this.pendingContentRefs.iterator();
            
            while (iter.hasNext()) {
                
                StringPair pair = (StringPair)iter.next();
                
                // Resolve IDs and build related items
                
                int group = contentDb.getFeatureGroupIndex(pair.second);
                
                if (group >= 0) {
                    int cat = contentDb.findCategory(pair.first);
                    if (cat >= 0 && contentDb.isInCategoryGroup(cat, group)) {
                        IntPair id = new IntPair(group, cat);
                        this.relatedCategories.add(id);
                    }
                }
                
            }
            
        }
        
        // Resolve publisher references
        if (this.pendingPubRefs != null) {
            
            iter = this.pendingPubRefs.iterator();
            
            while (iter.hasNext()) {
                
                String str = (String)iter.next();
                String key = str.toLowerCase();
                
                // Only lowercased keys starting with "pub-" count; the prefix is removed before
                // the publisher lookup, e.g. "Pub-Harbor" looks up "harbor".
                if (key.startsWith("pub-")) {
                    
                    key = key.replace("pub-", "");
                    
                    int index = contentDb.getPublisherIndex(key);
                    
                    if (index >= 0) {
                        this.guideIndexes.add(index);
                    }

                }
                
            }
            
        }
        
        // Dropping both lists makes a second call add nothing more.
        this.pendingContentRefs = null;
        this.pendingPubRefs = null;
    
    }

    public final void setPendingGuides(ArrayList pending) {
        this.pendingGuides = pending;
    }

    public final void setFeatured(boolean flag) {
        this.featured = flag;
    }

    /**
     * Builds the link list once and reports whether it holds any links. Content item links come
     * first, then guide links from guideIndexes, then related-category links, and each is kept
     * only if isValid passes. Sorting by title happens only when the
     * content_item_sort_related_items setting is true; it defaults to false.
     */
    public final boolean ensureLinks(AppConfig appConfig) {
        Iterator iter;
        
        if (this.links == null) {
            
            this.links = new ArrayList();
            
            // This first call also consumes pendingContent, so resolve must already have run.
            boolean hasContentItems = this.resolveContentIds(appConfig);
            
            if (hasContentItems) {
              
                iter = this.contentItemIds.iterator();
                
                while (iter.hasNext()) {
                    
                    ContentLink link = new ContentLink(this);
                    int index = (Integer)iter.next();
                    
                    ContentItem content = appConfig.getContentItem(index);
                    
                    link.linkType = LinkType.CONTENT_ITEM;
                    link.targetIndex = index;
                    link.title = content.getTitle();
                    link.subtitle = content.getSubtitle();
                    link.href = appConfig.linkTo(NavigationAction.ContentItem, index);
                    
                    if (link.isValid()) {
                        this.links.add(link);
                    }
                    
                }
      
            }

            iter = this.guideIndexes.iterator();
            
            while (iter.hasNext()) {
                
                ContentLink link = new ContentLink(this);
                int index = (Integer)iter.next();
                
                // Indexes from publisher references are used as category indexes here.
                CategorySection category = appConfig.getCategory(index);
                
                link.linkType = LinkType.GUIDE;
                link.targetIndex = index;
                link.title = category.getTitle();
                link.subtitle = category.getSubtitle();
                link.href = appConfig.linkTo(NavigationAction.GuideTableOfContents, index);
                
                if (link.isValid()) {
                    this.links.add(link);
                }
                
            }
            
            iter = this.relatedCategories.iterator();
            
            while (iter.hasNext()) {
                
                IntPair pair = (IntPair)iter.next();
                
                int catIndex = pair.second;
                int groupIndex = pair.first;
                
                ContentLink link = new ContentLink(this);
                String title = appConfig.getCategoryTitle(catIndex);
                
                // Capitalises the first letter, e.g. "parks" becomes "Parks" and "a" becomes "A";
                // the title must be non-empty, as substring(0, 1) throws on an empty string.
                String part1 = title.substring(0, 1).toUpperCase();
                String part2 = "";
                
                if (title.length() > 1) {
                    part2 = title.substring(1);
                }
                
                title = part1 + part2;
                
                link.linkType = LinkType.GUIDE;
                link.targetIndex = catIndex;
                link.title = title;
                link.subtitle = null;
                // The link carries both the category index and its group index.
                link.href = appConfig.linkTo(NavigationAction.RelatedCategory, catIndex, groupIndex);
                
                if (link.isValid()) {
                    this.links.add(link);
                }
                
            }
            
            boolean sort = appConfig.getBooleanSetting("content_item_sort_related_items", false);
            
            if (sort) {
                ContentLinkComparator comparator = new ContentLinkComparator(this);
                Collections.sort(this.links, comparator);
            }
        
        }
        
        // Reflects the links built on the first call; later changes to the index lists do not
        // alter it.
        return this.links.size() > 0;
    }

    public final void markResolved() {
        this.resolved = true;
    }

    public final void setParentCategory(int index) {
        this.parentCategory = index;
    }

    public final void setName(String name) {
        // Keeps the text after the first hyphen; with no hyphen the whole name is kept.
        int pos = name.indexOf("-");
        this.name = new String(name.substring(pos + 1));
    }

    public final void setMediaItems(ArrayList items) {
        this.mediaItems = items;
    }

    public final void setSearchable(boolean flag) {
        this.searchable = flag;
    }

    public final void setAssetPath(String path) {
        this.assetPath = path;
    }

    public final void setPendingContentRefs(ArrayList pending) {
        this.pendingContentRefs = pending;
    }

    public final void setClickable(boolean flag) {
        this.clickable = flag;
    }

    public final boolean isResolved() {
        return this.resolved;
    }

    public final void setPendingPubRefs(ArrayList pending) {
        this.pendingPubRefs = pending;
    }

    public final void setDescription(String text) {
        this.description = text;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Parses decimal degrees into microdegrees, truncating: "12.25" gives 12250000 and "-12.25"
     * gives -12250000. A null string changes nothing; an unparseable one stores 0 and leaves
     * hasLatitude false.
     */
    public final void setLatitude(String lat) {
        int value = 0;

        if (lat != null) {
            try {
              double dval = Double.parseDouble(lat);
              value = (int)(dval * 1E6);
              this.hasLatitude = true;
            } catch (NumberFormatException ex) {
              value = 0;
            }
            this.latitude = value;
        }
    }

    public final void setPins(ArrayList pins) {
        this.pins = pins;
    }

    public final String getShortName() {
        return this.name;
    }

    public final int getCategory() {
        return this.category;
    }

    /**
     * Same rules as setLatitude: null leaves the value alone, and bad text stores 0 without
     * setting hasLongitude.
     */
    public final void setLongitude(String longitude) {
        int value = 0;
        if (longitude != null) {
            try {
                double dval = Double.parseDouble(longitude);
                value = (int)(dval * 1E6);
                this.hasLongitude = true;
            } catch (NumberFormatException ex) {
                value = 0;
            }
            this.longitude = value;
        }
    }

    public final ArrayList<Integer> getExtraCategories() {
        return this.extraCategories;
    }

    public final void setLabel(String text) {
        this.label = text;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getLatitude() {
        return this.latitude;
    }

    public final int getLongitude() {
        return this.longitude;
    }

    public final boolean isFeatured() {
        return this.featured;
    }

    public final String getLabel() {
        return this.label;
    }

    public final ArrayList<MediaRecord> getMediaItems() {
        return this.mediaItems;
    }

    /**
     * False for both a null and an empty media list.
     */
    public final boolean hasMediaItems() {
        return this.mediaItems != null && this.mediaItems.size() > 0;
    }

    @Override
    public final boolean isReady() {
        return this.hasLatitude && this.hasLongitude && 
               this.latitude != 0 &&  this.longitude != 0;
    }

    /**
     * Frees the loaded data only for items that no other item referenced during resolve, since
     * those keep resolved false.
     */
    public final void reset() {
        if (!this.resolved) {
            
            this.name = null;
            this.assetPath = null;
            this.description = null;
            this.label = null;
            
            if (this.contentItemIds != null) {
                this.contentItemIds.clear();
                this.contentItemIds = null;
            }

            if (this.pendingGuides != null) {
                this.pendingGuides.clear();
                this.pendingGuides = null;
            }
            
            if (this.mediaItems != null) {
                this.mediaItems.clear();
                this.mediaItems = null;
            }
            
            if (this.extraCategories != null) {
                this.extraCategories.clear();
                this.extraCategories = null;
            }
            
        }
        
    }

    public final boolean isSearchable() {
        return this.searchable;
    }
    
    public final String getAssetUrl() {
        
        String url = null;
        
        // mediaItems must not be null here, and the URL is built from the first media record
        // only.
        if (this.mediaItems.size() > 0) {
            MediaRecord item = (MediaRecord)this.mediaItems.get(0);
            // E.g. a first record with url "img/a.jpg" yields
            // "application/content/assets/img/a.jpg"; an empty list yields null.
            url = "application/content/assets/" + item.url;
        }
        
        return url;
    }

    public final ArrayList getGuideIds() {
        return guideIds;
    }

    public final int getParentCategory() {
        return this.parentCategory;
    }

    public final ArrayList getPins() {
        return pins;
    }

    public final ArrayList getLinks() {
        return this.links;
    }

    public final boolean isClickable() {
        return this.clickable;
    }
    
}
