/*
 * Orders group keys naturally, except that the preferred key is moved ahead of the others; with a
 * null preferred key this is plain String ordering.
 */
package app.content;

import java.util.Comparator;

public final class PreferredFirstComparator implements Comparator {
    final SortedIndex owner;
    private String preferred;
    
    public PreferredFirstComparator(SortedIndex sortedIndex, String key) {
        this.owner = sortedIndex;
        this.preferred = key;
    }
    
    @Override
    public final int compare(Object obj1, Object obj2) {
        String key1 = (String)obj1;
        String key2 = (String)obj2;
        
        int rval = key1.compareTo(key2);
        
        //
        // Force preferred key to be first in list
        //
        
        if (this.preferred != null) {
            
            // key1 is bigger than key2
            if (rval > 0 && key1.equals(this.preferred)) {
                // With preferred "m", compare("m", "a") gives a positive value that is negated, so
                // "m" sorts before "a"; compare("m", "z") is already negative and is kept.
                rval = -rval;
            }
            
            // key2 is bigger than key1
            else if (rval < 0 && key2.equals(this.preferred)) {
                rval = -rval;
            }
            
        }
        
        return rval;
    }
    
}
