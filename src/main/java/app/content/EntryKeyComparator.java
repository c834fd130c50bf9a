/*
 * Orders IndexEntry records by sortKey with case-sensitive String.compareTo;
 * SortedIndex.getEntries uses it to sort a group's entries.
 */
package app.content;

import java.util.Comparator;

public final class EntryKeyComparator implements  Comparator {
    final SortedIndex owner;

    public EntryKeyComparator(SortedIndex sortedIndex) {
        this.owner = sortedIndex;
    }
    
    @Override
    public final int compare(Object obj1, Object obj2) {
        IndexEntry entry1 = (IndexEntry)obj1;
        IndexEntry entry2 = (IndexEntry)obj2;
        
        return entry1.sortKey.compareTo(entry2.sortKey);
    }
    
}
