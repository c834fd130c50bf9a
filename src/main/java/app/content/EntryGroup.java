/*
 * One bucket of index entries; sorted is cleared on each add, so getEntries re-sorts lazily.
 */
package app.content;

import java.util.ArrayList;

public final class EntryGroup {
    final SortedIndex owner;
    public boolean sorted;
    ArrayList entries;

    public EntryGroup(SortedIndex sortedIndex) {
        this.owner = sortedIndex;
    }

}
