/*
 * Base item with a level, a sort order, a token and a position that CategorySection.resolve sets
 * to the related group's member count; CategoryGroup uses the level to pick its sponsor.
 */
package app.content;

public class ValuedItem extends BaseItem {
    protected int sortOrder;
    private int level;
    private int position;
    private String token;

    public ValuedItem() {
        this.level = 0;
        this.sortOrder = 0;
    }

    public ValuedItem(int id, String key, String subkey, int lvl, int sort, String token) {
        super(id, key, subkey);
        this.level = lvl;
        this.sortOrder = sort; 
        this.token = token;
    }

    public final void setPosition(int index) {
        this.position = index;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getToken() {
        return token;
    }

}
