/*
 * Holds content built from parsed records (publications, kept both as groups and as sponsors;
 * their sections, as relations; content items; and reviews) and files items into a CategoryIndex.
 * Each add or load method takes the next value of its own counter as the new id, and most store
 * the object at that list position, with maps from external string keys to ids. loadStreams feeds
 * records in and defineCategoryPath declares categories. finishLoading must run after all loading
 * to resolve references and file items into categories. The other methods answer lookups and build
 * SortedIndex listings: A to Z, by group, or nearest first.
 */
package app.content2;

import android.location.Location;

import app.assets.AssetLoader;
import app.content.CategoryGroup;
import app.content.CategorySection;
import app.content.ContentItem;
import app.content.CountedItem;
import app.content.GuideEntry;
import app.content.LabelSet;
import app.content.LocalizedText;
import app.content.OrderedIndex;
import app.content.ReadyItem;
import app.content.SortedIndex;
import app.content.TextContentItem;
import app.content.ValuedItem;
import app.data.FileStore;
import com.zenvevik.android.parser.ContentRecord;
import com.zenvevik.android.parser.NomadParser;
import com.zenvevik.android.parser.PublicationRecord;
import com.zenvevik.android.parser.SectionRecord;
import com.zenvevik.android.parser.SectionUsageRecord;
import com.zenvevik.android.parser.SubcategoryRecord;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.Defaults;
import com.zenvevik.android.sccvc.NavigationAction;
import xml.ForwardingListener;
import xml.GuideParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ContentDatabase {

	/**
	 * Category tree declared through defineCategoryPath and filled by finishLoading.
	 */
	protected CategoryIndex categoryIndex = null;
	
	
	/**
	 * Publication id to group and sponsor position; getPublisherIndex prepends "pub-" before
	 * looking keys up here.
	 */
	private Map publisherIndex = new HashMap();
	/**
	 * Filled in parallel with groups by addPublication: one CategorySection here and one
	 * CountedItem there, at the same position.
	 */
	private ArrayList sponsors = new ArrayList();
	private ArrayList groups = new ArrayList();
	/**
	 * Sponsor group name to a number, 0, 1, 2 and so on, in order of first appearance during
	 * loadContentItem.
	 */
	private Map sponsorGroupIndex;
	private int groupCount = 0;
	/**
	 * Key "publicationId,sectionId", built by joinKeys, to relation position.
	 */
	private Map relationIndex = new HashMap();
	private ArrayList relations = new ArrayList();
	private int relationCount = 0;
	/**
	 * Content key to item position: loaded records use their content code, and text items use
	 * "cont-" plus their incoming id.
	 */
	protected Map contentIndexByKey = new HashMap();
	/**
	 * Item position to the object shared by relations: addTextItem stores the text item itself,
	 * and linkPointerToRelation creates one ReadyItem per linked content item.
	 */
	private Map itemCache = new HashMap();
	protected ArrayList contentItems = new ArrayList();
	private int contentCount = 0;
	private ArrayList reviews = new ArrayList();
	private int reviewCount = 0;
	/**
	 * Read by getGuide, which recreates it whenever it is null or empty before parsing the guides
	 * file.
	 */
	public HashMap guideCache;

	/**
	 * The featured name comes from the category_sponsor_group_name setting, "Featured" by default,
	 * and labels the extra section that buildContentItems fills with clickable items.
	 */
	public ContentDatabase(AppConfig config, String guidesRoot, String imageRoot, String thumbRoot, boolean includeTitle) {
		String featuredGroup = config.getSetting("category_sponsor_group_name",
				"Featured");
		this.categoryIndex = new CategoryIndex(guidesRoot, imageRoot, thumbRoot, includeTitle, featuredGroup);
		sponsorGroupIndex = new HashMap();		
	}

	/**
	 * Takes the next group id and records the publication both as a CountedItem and as a
	 * CategorySection at that position. The date text is parsed as the count, giving 0 when it is
	 * not a number.
	 */
	public final void addPublication(PublicationRecord publication) {
		try {
			int id = (this.groupCount++);
			publisherIndex.put(publication.publicationId, id);
			String title = publication.title;
			String subtitle = publication.subtitle;
			int count = parseIntOrZero(publication.date);
			String comment = publication.description;
			String key = publication.publicationId;
			boolean premium = publication.active;
			CountedItem group = new CountedItem(id, title, subtitle, count, comment);
			groups.add(id, group);
			CategorySection sponsor = new CategorySection(id, key, title, subtitle, count, comment, premium);
			sponsors.add(id, sponsor);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds a content item to a relation. Both the content code and the publication and section key
	 * must already be loaded, or the usage is ignored, so content and sections have to load before
	 * usages.
	 */
	public final void linkPointerToRelation(SectionUsageRecord pointer) {
		try {

			String placeKey = pointer.contentCode;
			@SuppressWarnings("unused")
			int type = parseIntOrZero(pointer.sectionName);
			String relationKey = joinKeys(pointer.publicationId, pointer.sectionId);
			
			if ((contentIndexByKey.containsKey(placeKey))
					&& (relationIndex.containsKey(relationKey))) {
				int pKey = ((Integer) contentIndexByKey.get(placeKey))
						.intValue();
				int rKey = ((Integer) relationIndex.get(relationKey)).intValue();
				ContentItem place = (ContentItem) contentItems.get(pKey);
				if (place != null) {
					// finishLoading files only resolved items and resets the rest, and the
					// listings skip unresolved items.
					place.markResolved();
					ReadyItem pointerItem = null;
					// One pointer per content item is reused across every relation that includes
					// it.
					if (itemCache.containsKey(pKey))
						pointerItem = (ReadyItem) itemCache.get(pKey);
					else {
						String title = place.getTitle();
						String subtitle = place.getSubtitle();
						boolean ready = place.isReady();
						pointerItem = new ReadyItem(pKey, title, subtitle, ready);
						itemCache.put(pKey, pointerItem);
					}
					CategoryGroup rGroup = (CategoryGroup) relations.get(rKey);
					if (rGroup != null)
						rGroup.addMember(pointerItem);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Registers a section as a relation of its publication. It takes the next relation id, adds a
	 * ValuedItem to the sponsor's related items and stores a CategoryGroup at that id under the
	 * joined key.
	 */
	public final void loadRelation(SectionRecord node) {
		try {
			String sponsorKey = node.publicationId;
			String key = node.sectionId;
			int order = parseIntOrZero(node.order);
			String label = node.title;
			String subtitle = node.description;
			String relationKey = joinKeys(sponsorKey, key);
			String groupName = node.groupName;
			// Throws, and so skips the relation, when the sponsor key was never added by addPublication;
			// the counter has not advanced by then, so later relations keep their positions.
			int sId = ((Integer) publisherIndex.get(sponsorKey)).intValue();
			CategorySection sponsor = (CategorySection) sponsors.get(sId);
			int rId = (this.relationCount++);
			relationIndex.put(relationKey, rId);
			sponsor.addRelatedItem(new ValuedItem(rId, label, subtitle, 
							sId, order, groupName));
			
			CategoryGroup relation = new CategoryGroup(rId, key, label,
					subtitle, sId, order, groupName);
			relations.add(rId, relation);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Registers a text item under "cont-" plus its incoming id, then overwrites item.id with the
	 * new position, so text and content items share one id space. An item arriving with id 12
	 * while 30 items exist is keyed "cont-12" and becomes id 30.
	 */
	public final int addTextItem(TextContentItem item) {
		int id = (this.contentCount++);
		String key = "cont-" + Integer.toString(item.id);
		item.id = id;
		contentIndexByKey.put(key, id);
		itemCache.put(id, item);
		contentItems.add(id, item);
		return id;
	}

	/**
	 * Unknown keys give -1.
	 */
	public final int getContentIndex(String key) {
		return contentIndexByKey.containsKey(key) ? ((Integer) contentIndexByKey.get(key)).intValue() : -1;
	}

	/**
	 * Creates a ContentItem at the next position and copies the record's fields into it. The
	 * category names go into the description, which finishLoading later splits into category
	 * names.
	 */
	public final void loadContentItem(ContentRecord node) {
		try {
			String key = node.contentCode;
			String title = node.contentTitle;
			String subtitle = node.subtitle;
			int id = (this.contentCount++);
			contentIndexByKey.put(key, id);
			ContentItem place = new ContentItem(id, title,
					subtitle);
			contentItems.add(id, place);
			String body = node.body;
			place.setName(key);
			place.setDescription(node.categoryNames);
			place.setLatitude(node.latitude);
			place.setLongitude(node.longitude);
			place.setLabel(body);
			place.setMediaItems(node.mediaItems);
			place.setPendingContent(node.pointsOfInterest);
			place.setAssetPath(node.assetPath);
			place.setEnabled(node.hasFlag);
			place.setPendingGuides(node.categories);
			place.setPins(node.pins);
			// Only a visibility of "Y", in either case, makes the item clickable; null counts as
			// not.
			place.setClickable(node.visibility != null && node.visibility.equalsIgnoreCase("Y"));
			// Groups get numbers in order of first appearance: "A", "B", "A" map to 0, 1, 0. The
			// number becomes the item's parent category, which addItemToCategory uses for the
			// group maps.
			String sg = node.sponsorGroup;
			if (sg!= null){
				int group=-1;
				if (sponsorGroupIndex.containsKey(sg))
					group = (Integer) sponsorGroupIndex.get(sg);
				else{
					group = sponsorGroupIndex.size();
					sponsorGroupIndex.put(sg, group);

				}
				place.setParentCategory(group);
			}
			place.setPendingContentRefs(node.links);
			place.setPendingPubRefs(node.publicationRefs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * The title is the publication id with "pub-" removed, and getPublisherIndex adds it back:
	 * "pub-7" becomes title "7", which looks up "pub-7". A sponsor found this way is marked
	 * finished.
	 */
	public final void loadReview(SubcategoryRecord node) {
		try {
			int id = (this.reviewCount++);
			GuideEntry review = new GuideEntry(id);
			review.setTitle(node.publicationId.replace("pub-", ""));
			review.setKey(node.name);
			review.setUrl(node.description);
			review.setDetail(node.icon);
			CategorySection sponsor = getSponsor(getPublisherIndex(review.getTitle()));
			if (sponsor != null)
				sponsor.markFinished();
			reviews.add(review);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only declares the category; its node appears when finishLoading files the first item under
	 * it.
	 */
	public final void defineCategoryPath(String typeName, String parentType, String relPath) {
		categoryIndex.defineCategory(typeName, parentType, relPath);
	}

	/**
	 * Parses each stream as UTF-8 with a fresh parser, forwarding records back to this database
	 * with the node type. A failing stream is printed and the remaining streams still load. The
	 * finally block closes every non-null stream, including failed ones.
	 */
	public final void loadStreams(ArrayList streams, int nodeType) {
		Iterator i = streams.iterator();
		while (i.hasNext()) {
			NomadParser parser = new NomadParser();
			InputStream stream = (InputStream) i.next();
			try {
				InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
				parser.loadFile2(new ForwardingListener(this, nodeType), reader, nodeType);
			} catch (Exception e) {
				e.printStackTrace();
			}				finally {
		    	if (stream != null){
		    		try {
		    			stream.close();
		    		}
		    		catch (Exception ex) {  }
		    	}
		    }
		}
	}

	public final SortedIndex getCategoryContentItems(int guideId, FileStore fileStore) {
		return categoryIndex.buildContentItems(guideId, fileStore);
	}
	
	/**
	 * Returns the content items of a category and its descendants
	 * that belong to the given group.
	 */
	public final SortedIndex collectCategoryItemsByGroup(int guideId, int group, FileStore fileStore) {
		SortedIndex result = new SortedIndex(null);
		// Whether top banners exist decides the image source in appendContentItem.
		boolean ready = fileStore.hasTopBanners();
		ArrayList guideIds = categoryIndex.getDescendantItemIds(guideId);
		for (Iterator i = guideIds.iterator(); i.hasNext();) {
			int curId = ((Integer) i.next()).intValue();
			ContentItem next = getContentItem(curId);
			// Ids with no content item are skipped, and an item is kept only when its parent
			// category equals the requested group.
			if (next != null && group == next.getParentCategory()) {
				appendContentItem(fileStore, result, next, ready);
			}
		}

		return result;
	}
	
	/**
	 * Lists the direct child categories through CategoryIndex.getCategoryItems.
	 */
	public final SortedIndex getCategoryContent(int categoryIndex, FileStore fileStore) {
		return this.categoryIndex.getCategoryItems(categoryIndex, fileStore);
	}

	/**
	 * Lists every resolved content item through buildContent.
	 */
	public final SortedIndex buildAllContent(ActivityNomadScreen owner) {
		return buildContent(contentItems, owner);
	}

	/** The given items A to Z. */
	public final SortedIndex buildContent(ArrayList list, ActivityNomadScreen owner) {
		SortedIndex items = new SortedIndex(null);
		// owner.contentManager supplies the banner flag, while owner itself is passed on as the
		// FileStore for links and banners.
		boolean ready = owner.contentManager.hasTopBanners();
		for (Iterator i = list.iterator(); i.hasNext();) {
			ContentItem next = (ContentItem) i.next();
			if (next.isResolved()) {
				appendContentItem(owner, items, next, ready);
			}
		}

		return items;
	}


	/**
	 * Returns the ids of the content items under a category
	 * that belong to the given group.
	 */
	public final ArrayList getItemIdsInCategory(int guideId, int group) {
		ArrayList items = new ArrayList();
		ArrayList guideIds = categoryIndex.getDescendantItemIds(guideId);
		for (Iterator i = guideIds.iterator(); i.hasNext();) {
			int curId = ((Integer) i.next()).intValue();
			ContentItem next = getContentItem(curId);
			if (next != null && group == next.getParentCategory())
				items.add(next.id);
		}
		return items;
	}

 
	/**
	 * Returns the sponsor at the given index, or null if there is none.
	 */
	public final CategorySection getSponsor(int index) {
		return (index < 0 || sponsors.size() <= index) ? null : (CategorySection) sponsors.get(index);
	}

	public final SortedIndex buildNearbyItems(ActivityNomadScreen context) {
		return buildNearbyList(contentItems, context);
	}

	/** The given items nearest first. */
	public final SortedIndex buildNearbyItems(ArrayList items, ActivityNomadScreen context) {
		return buildNearbyList(items, context);
	}
	
	/**
	 * builds a SortedIndex, ranked by distance, from a subset of content items
	 */
	private static SortedIndex buildNearbyList(ArrayList nearby, ActivityNomadScreen context) {
		OrderedIndex items = new OrderedIndex();
		Location here = context.getCurrentLocation();
		boolean ready = context.contentManager.hasTopBanners();
		// The default icon name is read only when banners are on; otherwise generic stays null.
		String generic = ready ? context.contentManager.getSetting("contentitem_top_banner_default_icon_filename", Defaults.defaultIconFilename) : null;
		// All entries share one section, labelled by the proximity_sort_label setting, with
		// "Places near you" as the default.
		String group = context.contentManager.getSetting("proximity_sort_label", "Places near you");
		for (Iterator i = nearby.iterator(); i.hasNext();) {
			ContentItem next = (ContentItem) i.next();
			// Only resolved items with isReady true are listed, the same condition distanceMiles
			// needs before it computes a distance.
			if (next.isResolved() && next.isReady()) {
				int miles = distanceMiles(here, next);
				// One reads as "1 mile"; with no location the distance is unknown and left blank.
				String subtitle = (miles < 0) ? "" : (miles == 1) ?
						Integer.toString(miles) + " mile" : 
						Integer.toString(miles) + " miles";
				String title = next.getTitle();
				String link = context.linkTo(NavigationAction.ContentItem, next.id);
				boolean readied = next.isReady();
				String imagePath = null;
				// With banners on, the category's top banner title comes first; next the generic
				// icon, unless the setting returned Defaults.defaultIconFilename itself; last the
				// item's asset URL.
				if (ready) {
					int category = next.getCategory();
					LocalizedText banner = context.contentManager.getTopBanner(category);
					if (banner != null)
						imagePath = banner.title;
					else 
					if (generic != Defaults.defaultIconFilename)
						imagePath = generic;
					else
						imagePath = next.getAssetUrl();
				}
				else
					imagePath = next.getAssetUrl();

				items.addEntry(group, title, subtitle, 0, imagePath, link, readied, miles);
			}
		}
		
		return items;
	}

	/**
	 * Returns items within the given number of miles 
	 * of the screen's current location
	 */
	public final SortedIndex getNearbyItemsWithin(ActivityNomadScreen context, int miles) {
		// Without a current location getNearbyItems returns nothing, so the result is empty.
		ArrayList nearby = getNearbyItems(context, miles);
		return buildNearbyList(nearby, context);
	}
	
	/**
	 * Resolved items, in load order.
	 */
	public final ArrayList getVisibleItems() {
		ArrayList items = new ArrayList();
		for (Iterator i = contentItems.iterator(); i.hasNext();) {
			ContentItem next = (ContentItem) i.next();
			if (next.isResolved()) {
				items.add(next);
			}
		}
		return items;
	}

	/**
	 * Keeps resolved, ready items whose rounded distance is at most miles: an item 2.4 miles away
	 * rounds to 2 and passes a limit of 2. With no location the list is empty.
	 */
	public final ArrayList getNearbyItems(ActivityNomadScreen context, int miles) {
		ArrayList items = new ArrayList();
		Location here = context.getCurrentLocation();
		if (here != null) {
			for (Iterator i = contentItems.iterator(); i.hasNext();) {
				ContentItem next = (ContentItem) i.next();
				if (next.isResolved() && next.isReady()
						&& distanceMiles(here, next) <= miles) {
					items.add(next);
				}
			}
		}
		return items;
	}

	/**
	 * Order matters: references resolve first, then each resolved item is filed under the
	 * categories named in its description, then resolveRelatedRefs runs once all categories exist.
	 * Unresolved items are reset and never filed.
	 */
	public final void finishLoading() {
		// References resolve for content items, cached pointers, relations, sponsors and groups in
		// this order, before filing reads isResolved.
		for (Iterator i = contentItems.iterator(); i.hasNext();) {
			ContentItem place = (ContentItem) i.next();
			place.resolveReferences(this);
		}
		for (Iterator i = itemCache.entrySet().iterator(); i.hasNext();) {
		    Map.Entry mEntry = (Map.Entry) i.next();
	    	ReadyItem pointer = (ReadyItem)mEntry.getValue();
	    	pointer.resolveReferences(this);
		}
		for (Iterator i = relations.iterator(); i.hasNext();) {
			CategoryGroup relation = (CategoryGroup) i.next();
			relation.resolveReferences(this);
		}
		for (Iterator i = sponsors.iterator(); i.hasNext();) {
			CategorySection sponsor = (CategorySection) i.next();
			sponsor.resolveReferences(this);
		}
		for (Iterator i = groups.iterator(); i.hasNext();) {
			CountedItem place = (CountedItem) i.next();
			place.resolveReferences(this);
		}
		// One exception stops filing for all remaining items, but the resolveRelatedRefs pass
		// below still runs.
		try {
			int count = contentItems.size();
			for (int i = 0; i < count; i++) {
				ContentItem place = (ContentItem) contentItems.get(i);
				if (place.isResolved()) {
					// the description holds the comma separated category names
					String categoryNames = place.getDescription();
					if (categoryNames != null && !categoryNames.equals("")) {
						String[] categories = categoryNames.split(",");
						if (categories != null && categories.length > 0) {
							// A description "Food, Drink&#44; Bars" files the item under "Food"
							// and under "Drink, Bars".
							for (int j = 0; j < categories.length; j++) {
								// Commas inside a category name are encoded as "&#44;" and
								// restored after splitting.
								String categoryName = categories[j].trim().replace("&#44;", ",");
								categoryIndex.addItemToCategory(categoryName, place);
							}
						}
					}
					// The description is cleared once filing is done, so it no longer holds
					// category names.
					place.setDescription(null);
				}
				else
					place.reset();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		for (Iterator i = contentItems.iterator(); i.hasNext();) {
			ContentItem place = (ContentItem) i.next();
			place.resolveRelatedRefs(this);
		}
	}

	/**
	 * Compares against the index's missingId field rather than a literal -1.
	 */
	public final boolean hasCategory(String name) {
		return categoryIndex.findCategoryIndex(name) != categoryIndex.missingId;
	}

	/**
	 * Unknown names give missingId as text, "-1" unless the field was changed.
	 */
	public final String getCategoryIndexString(String name) {
		return Integer.toString(categoryIndex.findCategoryIndex(name));
	}
	
	public final ArrayList getCategoryItemIds(int index) {
		return categoryIndex.getDescendantItemIds(index);
	}

	/**
	 * Returns the ContentItem at passed index, or null if not a valid index
	 */
	public final ContentItem getContentItem(int index) {
		return index >= 0 && index < contentItems.size() ?
  			(ContentItem)contentItems.get(index) : null;	
	}
	
	public final int getCategoryIndex(String name) {
		return categoryIndex.findCategoryIndex(name);
	}

	public final int findCategory(String name) {
		return categoryIndex.findCategoryIndex(name);
	}

	public final boolean hasChildCategories(int index) {
		return categoryIndex.hasChildren(index);
	}

	public final ArrayList getGroups() { 
		return groups; 
	}

	/**
	 * Names that no loaded item used give -1.
	 */
	public final int getFeatureGroupIndex(String name){
		return sponsorGroupIndex.containsKey(name) ? (int)sponsorGroupIndex.get(name) : -1;
	}

	/**
	 * Reverse lookup that scans every entry; a number no group received gives the empty string.
	 */
	public final String getFeatureGroupName(int index){
	    Iterator i = sponsorGroupIndex.entrySet().iterator();
	    while (i.hasNext()) {
	    	Map.Entry mEntry = (Map.Entry) i.next();
	    	int pKey = ((Integer)mEntry.getValue()).intValue();
	    	if (pKey == index) return (String) mEntry.getKey();
	    }
		return "";
	}
	  
	public final boolean isInCategoryGroup(int group, int key) {
		return categoryIndex.hasItemInGroup(group, key);
	}

	
	/**
	 * Loads the guides file on first use and returns the guide for the key.
	 */
	public final LabelSet getGuide(String key)
	{
		// An empty cache counts as not loaded, so a guides file that yields no entries is parsed
		// again on each call.
		if (guideCache == null || guideCache.isEmpty()){
			guideCache = new HashMap();
	
			ContentManager screenContext = ContentManager.getInstanceIfValid();
			AssetLoader loader = screenContext.getAssetLoader();
			String gfxPath = "application/content/finders/guides/guides.xml";
			
			InputStream stream = loader.openStream(loader.findAsset(gfxPath));		
			
			// When the stream is null nothing is parsed, the cache stays empty and every key
			// returns null.
			if (stream != null) {
		  		GuideParser.parseGuides(stream, this);
		      	try { stream.close(); }
		      	catch (Exception ex) {  }
			}	
		}
		
		return (LabelSet) guideCache.get(key);
	}
	
	

	public final String getCategoryName(int index) {
		return categoryIndex.getCategoryName(index);
	}
	
	/**
	 * Prepends "pub-" to the key: "7" looks up "pub-7"; unknown keys give -1.
	 */
	public final int getPublisherIndex(String key) {
		key = "pub-" + key;
		return publisherIndex.containsKey(key) ? (Integer) publisherIndex.get(key) : -1;
	}
	
	public final String getPublisherIndexAsString(String key) {
		return Integer.toString(getPublisherIndex(key));
	}
	
	/**
	 * Numeric form of getPublisherIndex: 7 looks up "pub-7".
	 */
	public final int getPublisherIndexById(int key) {
		int index = -1;
		try {
			index = getPublisherIndex(Integer.toString(key));
		}
		catch (Exception e) {
			index = -1;
		}
		return index;
	}

	public final CategoryGroup getRelation(int index) {
		return index < 0 || relations.size() <= index ? null : (CategoryGroup) relations.get(index);
	}

	/**
	 * Linear scan matching review titles against the key's decimal text; a review from "pub-7" has
	 * title "7" and matches key 7.
	 */
	public final ArrayList getReviewsByGroup(int key) {
		ArrayList items = new ArrayList();
		Iterator i = reviews.iterator();
		while (i.hasNext()) {
			GuideEntry review = (GuideEntry) i.next();
			if (review.getTitle().equals("" + key)) items.add(review);
		}
		return items;
	}

	/**
	 * Keys take the form "publication,section"; a null part gives null.
	 */
	private static String joinKeys(String key, String sub) {
		return key == null || sub == null ? null : key + "," + sub;
	}

	/**
	 * Item coordinates are divided by 1e6 to get degrees, so 40500000 becomes 40.5. Meters convert
	 * to miles and round to the nearest mile, so 3219 m gives 2. The result is -1 without a
	 * location, without an item, or when the item is not ready.
	 */
	private static int distanceMiles(Location here, ContentItem next) {
	  int miles = -1;
	  if (here != null && next != null && next.isReady()) {
	  	double nextLat = next.getLatitude() / 1e6;
	  	double nextLon = next.getLongitude() / 1e6;
	  
	  	float[] meters = new float[1];
	  	Location.distanceBetween(here.getLatitude(), here.getLongitude(), nextLat, nextLon, meters);
	  	miles = Math.round((float) (meters[0] * 0.000621371192));
	  }
	  return miles;
	}

	/**
	 * Adds one A to Z entry under the upper-cased first letter of the title, with an empty
	 * subtitle and a link to the item.
	 */
	private static void appendContentItem(FileStore fileStore, SortedIndex index, ContentItem next, boolean ready) {
		String title = next.getTitle();
		String indexName = title.toUpperCase().substring(0, 1);
		String link = fileStore.linkTo(NavigationAction.ContentItem, next.id);
		boolean previewing = next.isReady();
		String imagePath = null;
		if (ready) {
			LocalizedText banner = fileStore.getTopBannerAt(next.getCategory());
			if (banner != null)
				imagePath = banner.title;
			else
			if (Defaults.defaultIconFilename == null)
				imagePath = next.getAssetUrl();				
		}
		else
			imagePath = next.getAssetUrl();
		index.addEntry(indexName, title, "", -1, imagePath, link, previewing, 0);
	}

	/**
	 * Null or non-numeric text gives 0, since Integer.parseInt throws NumberFormatException for
	 * null as well.
	 */
	private static int parseIntOrZero(String text) {
		int data = 0;
		try {
			data = Integer.parseInt(text);
		} catch (NumberFormatException ex) {
		}
		return data;
	}

}
