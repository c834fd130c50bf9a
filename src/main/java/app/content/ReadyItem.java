/*
 * Base item with a ready flag fixed at construction; subclasses may override isReady, as
 * ContentItem does with its coordinates.
 */
package app.content;

public class ReadyItem extends BaseItem {
    private boolean ready = false;
    
    public ReadyItem() {
    }
    
    public ReadyItem(int id, String key, String subkey, boolean flag) {
        super(id, key, subkey);
        this.ready = flag;
    }
    
    public boolean isReady() {
        return this.ready;
    }
    
}
