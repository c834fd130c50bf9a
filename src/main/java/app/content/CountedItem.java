/*
 * Base item with a fixed count and a public label; the no-argument form starts with count 0 and a
 * null label.
 */
package app.content;

public class CountedItem extends BaseItem {
    protected int count;
    public String label;
    
    public CountedItem() {
        this.count = 0;
        this.label = null;
    }

    public CountedItem(int id, String key, String subkey, int count, String label) {
        super(id, key, subkey);
        this.count = count;
        this.label = label;
    }

    public final int getCount() {
        return this.count;
    }

}
