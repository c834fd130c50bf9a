/*
 * One row of a SortedIndex; flag holds addEntry's indexed argument, and order defaults to 0
 * through the shorter overload.
 */
package app.content;

public final class IndexEntry {
    final SortedIndex owner;
    public String sortKey;
    public String subtitle;
    public String label;
    public String detail;
    public int rank;
    public int order;
    public boolean flag;

    public IndexEntry(SortedIndex sortedIndex) {
        this.owner = sortedIndex;
    }

}
