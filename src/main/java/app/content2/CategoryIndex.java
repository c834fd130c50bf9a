/*
 * Builds a tree of named categories over content item ids and turns it into SortedIndex listings.
 * defineCategory only records pending entries keyed by lower-cased name. addItemToCategory creates
 * a node on first use through addCategory, ancestors first, and records the item id in it. Each
 * node sits in the categories list at the position equal to its index, and child links are stored
 * as those positions, so the listing and lookup methods walk the tree by position. Items with a
 * sponsor group also record their category positions in a per-group map.
 */
package app.content2;

import android.util.Log;

import app.content.ContentItem;
import app.content.SortedIndex;
import app.data.FileStore;
import com.zenvevik.android.sccvc.NavigationAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CategoryIndex {

	/**
	 * Returned by findCategoryIndex when no label matches; ContentDatabase.hasCategory compares
	 * against this field rather than a literal.
	 */
	public int missingId = -1;

	protected String basePath = null;
	protected String thumbDir = null;
	protected String imageDir = null;
	protected boolean showTitles;
	private String featuredName;

	/**
	 * Declared categories keyed by lower-cased name; entries stay here after their node exists,
	 * with categoryIndex then set.
	 */
	private Map pendingByName = new HashMap();
	/**
	 * Item id to the title stored when the item was first filed; whether a key is present decides
	 * between main and extra category.
	 */
	private Map nameByItem = new HashMap();
	
	/**
	 * Created nodes; each node's index equals its position, because addCategory takes it from
	 * size() just before appending.
	 */
	protected ArrayList categories = null;
	/**
	 * Group id to a map whose keys are category positions, filled from each item's parent category
	 * in addItemToCategory.
	 */
	private Map categoriesByGroup;
		
	public CategoryIndex(String baseDir, 
			String imagePath, 
			String thumbPath, 
			boolean hasTitles,
			String ftname) 
	{
		this.basePath = baseDir;
		this.imageDir = imagePath;
		this.thumbDir = thumbPath;
		this.showTitles = hasTitles;
		this.featuredName = ftname;

		categories = new ArrayList();
		categoriesByGroup = new HashMap();
	}
	

	/**
	 * Depth-first walk that adds the node's item ids and those of all its descendants; the Set
	 * keeps an item filed under several categories only once. A parent always gets a smaller
	 * position than its children, so the walk follows positions forward only.
	 */
	private void collectItemIds(Set result, CategoryNode node) {
		for (Iterator i = node.itemIds.iterator(); i.hasNext();) {
			Integer itemId = (Integer)i.next();
			result.add(itemId.intValue());
		}
		for (Iterator i = node.childIndexes.iterator(); i.hasNext();) {
			Integer catIndex = (Integer)i.next();
			CategoryNode child = (CategoryNode)categories.get(catIndex.intValue());
			collectItemIds(result, child);
		}
	}

	
	/**
	 * Linear scan comparing labels without regard to case, so "Food" and "food" find the same
	 * node; the first match in position order wins.
	 */
	public final int findCategoryIndex(String categoryName) {
		for (Iterator i = categories.iterator(); i.hasNext();) {
			CategoryNode node = (CategoryNode)i.next();
			if (node.label.equalsIgnoreCase(categoryName)) return node.index;
		}
		return missingId;
	}

	
	/**
	 * Lists only the direct children of a category, one entry each, under the upper-cased first
	 * letter of its label, with the child's item count, image path and featured flag. An
	 * out-of-range index gives an empty index.
	 */
	public final SortedIndex getCategoryItems(int categoryIndex, FileStore fileStore){
		SortedIndex categoryItems = new SortedIndex(null);
		if (categoryIndex >= 0 && categoryIndex < categories.size()) {
			CategoryNode parentNode = (CategoryNode) categories.get(categoryIndex);
			ArrayList childIndexes = parentNode.childIndexes;
			for (Iterator i = childIndexes.iterator(); i.hasNext();) {
				int childIndex = ((Integer)i.next()).intValue();
				CategoryNode child = (CategoryNode) categories.get(childIndex);
				String title = child.label;
				String subtitle = "";
				String link = fileStore.linkTo(NavigationAction.CategoryContentItemList, child.index);
				categoryItems.addEntry(title.toUpperCase().substring(0, 1),
						title, subtitle, child.itemIds.size(), child.imagePath, link, child.featured);				
			}
		}
		return categoryItems;
	}
	
	
	/**
	 * Files an item under a declared category, creating the node on first use; undeclared names
	 * are only logged.
	 */
	public final void addItemToCategory(String categoryName, ContentItem item) {
		PendingCategory newCat = (PendingCategory)pendingByName.get(categoryName.toLowerCase());
		if (newCat != null) {
			// categoryIndex stays -1 until a node exists, so this creates the node, and any
			// missing ancestors, once.
			if (newCat.categoryIndex == -1) addCategory(newCat);
			int catIndex = newCat.categoryIndex;
			CategoryNode category = (CategoryNode)categories.get(catIndex);
			// Filing the same item twice is ignored. featured turns true once any filed item
			// reports ready, and nothing here turns it back.
			if (!category.itemIds.contains(item.id)) {
				category.itemIds.add(item.id);
				category.featured |= item.isReady();
			}

			// The first category an item is filed under becomes its main category; later ones are
			// added as extra categories.
			String oldCat = (String)nameByItem.get(item.id);
			if (oldCat == null) {
				nameByItem.put(item.id, item.getTitle());
				item.setCategory(newCat.categoryIndex);
			}
			else item.addExtraCategory(newCat.categoryIndex);

			// Items with a non-negative parent category, which loadContentItem sets from the
			// sponsor group, record this category position in that group's map. The stored 0 only
			// marks presence.
			int parentId = item.getParentCategory();
			if (parentId >= 0) {
				Map catMap;
				if (!categoriesByGroup.containsKey(parentId)) {
					catMap = new HashMap();
					categoriesByGroup.put(parentId, catMap);
				}
				else catMap = (Map)categoriesByGroup.get(parentId);
				catMap.put(catIndex, 0);
			}
		}
		else {
			String message = "Requested category of \"" + categoryName + "\" has not been defined";
			// Class.forName probes for the Android log class, so where it is absent the warning
			// goes to standard output instead.
			try {
				Class.forName("android.util.Log");
				Log.w("Category", message);
			} catch (ClassNotFoundException e) { System.out.println(message); }
		}
	}


	
	/**
	 * Creates and appends the node for a pending category and links it under its parent.
	 * BitmapCategoryIndex overrides this to attach a bitmap to the returned node.
	 */
	protected CategoryNode addCategory(PendingCategory pending) {
		// the parent category is created first so that its index is known
		PendingCategory parent = null;
		if (pending.parentKey != null) { 
			parent = (PendingCategory)pendingByName.get(pending.parentKey.toLowerCase());
			if (parent != null && parent.categoryIndex == -1) addCategory(parent);
		}
		CategoryNode category = new CategoryNode(this);
		category.index = categories.size();
		// Setting the pending entry's index right away marks it as created, so later filings reuse
		// this node.
		pending.categoryIndex = category.index;
		category.label = pending.name;
		categories.add(category);
		
		// A parent key naming no declared category leaves the node a root, with parentIndex -1.
		if (parent != null && parent.categoryIndex != -1) {
			category.parentIndex = parent.categoryIndex;
			CategoryNode p = (CategoryNode)categories.get(category.parentIndex);
			p.childIndexes.add(category.index);
		}
		
		category.imagePath = buildPath(pending.pathName, imageDir);
		category.thumbPath = buildPath(pending.pathName, thumbDir);

		return category;
	}
	
	/**
	 * Joins with a slash only after the base: base "guides", leaf "food" and sub "/img.png" give
	 * "guides/food/img.png", so leaf and sub path carry their own separators.
	 */
	protected final String buildPath(String leafPath, String subPath) {
		return this.basePath + "/" + leafPath + subPath;
	}

	


	/**
	 * Only records the definition. Redefining a name in any letter case replaces the earlier
	 * pending entry, and no node is created until an item is filed.
	 */
	public final void defineCategory(String categoryName, String parentCatName, String leafPath) {
		PendingCategory newCat = new PendingCategory(this, categoryName, parentCatName, leafPath);
		pendingByName.put(categoryName.toLowerCase(), newCat);
	}
	

	public final boolean hasChildren(int categoryIndex) {
		return categoryIndex < categories.size() && categoryIndex >= 0 ?
			((CategoryNode)categories.get(categoryIndex)).childIndexes.size() > 0 : false;
	}
	
	
	/**
	 * True only when the group's map holds the given id as a key; unknown groups give false.
	 */
	public final boolean hasItemInGroup(int itemId, int group) {
		Map contains = (Map)categoriesByGroup.get(group);
		return contains != null ? contains.get(itemId) != null : false;	
	}
	

	/**
	 * Lists the items filed directly under the category, not its descendants, each under the
	 * upper-cased first letter of its title. Clickable items appear a second time under the
	 * featured name given at construction. Ids with no item in the store are skipped.
	 */
	public final SortedIndex buildContentItems(int guideId, FileStore fileStore) {
		SortedIndex result = new SortedIndex(featuredName);
		if (guideId >= 0 && guideId < categories.size()) {
			CategoryNode parent = (CategoryNode)categories.get(guideId);
			ArrayList guideIds = parent.itemIds;
			for (Iterator i = guideIds.iterator(); i.hasNext();) {
				int curId = ((Integer)i.next()).intValue();
				ContentItem next = fileStore.getContentItemAt(curId);
				if (next !=null) {
					String title = next.getTitle();
					String subtitle = next.getSubtitle();
					String indexName = title.toUpperCase().substring(0, 1);
					String imagePath = next.getAssetUrl();
					boolean previewing = next.isReady();
					String link = fileStore.linkTo(NavigationAction.ContentItem, curId);
					result.addEntry(indexName, title, subtitle, -1, imagePath, link, previewing);
					if (next.isClickable()) {
						result.addEntry(featuredName, title, subtitle, -1, imagePath, link, previewing);						
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the item ids of the category and all its descendants, each once, in HashSet order
	 * rather than filing order. Out-of-range ids give an empty list.
	 */
	public final ArrayList getDescendantItemIds(int guideId) {
		ArrayList navigationNodes = new ArrayList();
		if (guideId >= 0 && guideId < categories.size()) {
			CategoryNode parent = (CategoryNode)categories.get(guideId);
			Set guideIds = new HashSet();
			this.collectItemIds(guideIds, parent);
			Iterator i = guideIds.iterator();
			while (i.hasNext()) {
				navigationNodes.add(i.next());
			}
		}
		return navigationNodes;
	}
	


	/**
	 * An out-of-range index gives a placeholder such as "unknown (7)" instead of null.
	 */
	public final String getCategoryName(int index) {
		return index >= 0 && index < categories.size() ? 
				((CategoryNode) categories.get(index)).label : "unknown (" + index + ")";
	}
	
}
