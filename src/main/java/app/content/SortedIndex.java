/*
 * Groups index entries under group keys and hands both back sorted on demand. addEntry appends
 * entries and marks the key list or the group as unsorted; sortedKeys and getEntries sort only
 * when flagged and then reuse that order. Keys sort with the preferred key first, and a group's
 * entries sort by sortKey unless a subclass overrides getEntries.
 */
package app.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SortedIndex {
    private ArrayList keys;
    private boolean sorted;
    public Map groups;
    private String preferredKey;
    
    public SortedIndex(String key) {
        this.keys = new ArrayList();
        // An empty key list counts as sorted; the first new group key clears the flag.
        this.sorted = true;
        this.groups = new HashMap();
        this.preferredKey = key;
    }

    public final ArrayList sortedKeys() {
        if (!(this.sorted)) {
            PreferredFirstComparator comparator = new PreferredFirstComparator(this, this.preferredKey);
            Collections.sort(this.keys, comparator);
            this.sorted = true;
        }
    
        return this.keys;
    }

    public ArrayList getEntries(String key) {
        ArrayList list = null;
        
        if (this.groups.containsKey(key)) {
			EntryGroup grp = (EntryGroup)this.groups.get(key);
			if (!grp.sorted) {
               EntryKeyComparator comparator = new EntryKeyComparator(this);
               Collections.sort(grp.entries, comparator);
               grp.sorted = true;
			}
            list = grp.entries;
        }

        // Null for an unknown key; otherwise the group's own list, sorted in place.
        return list;
    }

    public final void addEntry(String groupKey,
        String sortKey,
        String subtitle,
        int rank,
        String label,
        String detail,
        boolean indexed) {
        // Order 0 means entries added this way tie on order under OrderedIndex.
        this.addEntry(groupKey, sortKey, subtitle, rank, label, detail, indexed, 0);
    }
    
    public final void addEntry(String groupKey,
        String sortKey,
        String subtitle,
        int rank,
        String label,
        String detail,
        boolean indexed,
        int order)
    {
        IndexEntry entry = new IndexEntry(this);
        entry.sortKey = sortKey;
        entry.subtitle = subtitle;
        entry.rank = rank;
        entry.label = label;
        entry.detail = detail;
        entry.flag = indexed;
        entry.order = order;
		
        EntryGroup grp = null;
        
        // addEntry adds to keys and groups together, so each key it adds has a matching group in
        // the map.
        if (this.keys.contains(groupKey)) {
        	grp = (EntryGroup)this.groups.get(groupKey);
        } else {
            this.keys.add(groupKey);
            this.sorted = false;
            grp = new EntryGroup(this);
            grp.entries = new ArrayList();
            this.groups.put(groupKey, grp);
        }
        
		// Any add dirties the group, so the next getEntries re-sorts it.
		grp.sorted = false;
        grp.entries.add(entry);
    }

}
