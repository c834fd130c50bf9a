/*
 * A SortedIndex with no preferred group key whose group entries are sorted by order, then by
 * sortKey, instead of by sortKey alone.
 */
package app.content;

import java.util.ArrayList;
import java.util.Collections;

public final class OrderedIndex extends SortedIndex {

    public OrderedIndex() {
        super(null);
    }
    

    @Override
    public final ArrayList getEntries(String key) {
        ArrayList list = null;
        
        if (this.groups.containsKey(key)) {
			EntryGroup grp = (EntryGroup)this.groups.get(key);
			// Same lazy sort as the base class: a group is re-sorted only after addEntry clears
			// its flag.
			if (!grp.sorted) {
               OrderedEntryComparator comparator = new OrderedEntryComparator(this);
               Collections.sort(grp.entries, comparator);
               grp.sorted = true;
			}
            list = grp.entries;
        }

        return list;
    }
    
  
}
