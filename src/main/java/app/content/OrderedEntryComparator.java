/*
 * Orders entries by ascending order value, then by sortKey; e.g. orders 1 and 3 give -2, so the
 * order-1 entry comes first.
 */
package app.content;

import java.util.Comparator;

public final class OrderedEntryComparator implements  Comparator {
    final OrderedIndex owner;

    public OrderedEntryComparator(OrderedIndex ordIndex) {
        this.owner = ordIndex;
    }
    
    @Override
    public final int compare(Object obj1, Object obj2) {
        IndexEntry entry1 = (IndexEntry)obj1;
        IndexEntry entry2 = (IndexEntry)obj2;
        
        if (entry1.order != entry2.order) {
            return entry1.order - entry2.order;
        } else {
            // Equal orders, such as entries added through the short addEntry with order 0, fall
            // back to sortKey.
            return entry1.sortKey.compareTo(entry2.sortKey);
        }
    }
    
}
