/*
 * Section over related valued items that, when resolved, copies each related group's member count
 * into the item's position and records whether any related group has a ready member. It relies on
 * the CategoryGroup returned by getRelation having been resolved already, since isAnyReady only
 * changes in CategoryGroup.resolve. selectable is only ever false here, and finished only turns
 * true through markFinished.
 */
package app.content;

import app.content2.ContentDatabase;
import java.util.ArrayList;
import java.util.Iterator;

public final class CategorySection extends CountedItem {
    private ArrayList relatedItems;
    private boolean selectable = false;
    private boolean hasItems = false;
    private String slug = null;
    private boolean hidden = false;
    private boolean finished = false;

    public CategorySection() {
    }
    
    public CategorySection(int id, String slugKey, String key, String subkey, int count, String label, boolean hidden) {
        super(id, key, subkey, count, label);
        this.selectable = false;
        this.relatedItems = new ArrayList();
        int pos = slugKey.indexOf("-");
        // Keeps the text after the first hyphen, so "sec-food" becomes "food".
        this.slug = new String(slugKey.substring(pos + 1));
        this.hidden = hidden;
    }

    public final void addRelatedItem(ValuedItem valuedItem) {
        this.relatedItems.add(valuedItem);
    }

    @Override
    public final void resolve(ContentDatabase contentDb) {
        boolean hasItems = this.hasItems;
        
        Iterator iter = this.relatedItems.iterator();
        
        while (iter.hasNext()) {
            ValuedItem item = (ValuedItem)iter.next();
            
            CategoryGroup catGrp = contentDb.getRelation(item.id);
            // Position becomes the group's member count, e.g. a group with 3 members gives
            // position 3.
            item.setPosition(catGrp.getMemberList().size());
            // Starting from the stored flag, hasItems can turn true but never back to false.
            hasItems = catGrp.isAnyReady() | hasItems;
        }
        
        this.hasItems = hasItems;
    }

    public final String getSlug() {
        return this.slug;
    }

    public final ArrayList getRelatedItems() {
        return this.relatedItems;
    }

    public final boolean hasItems() {
        return this.hasItems;
    }

    public final boolean isSelectable() {
        return this.selectable;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean isFinished() {
        return this.finished;
    }
    
    public final void markFinished() {
        this.finished = true;
    }
}
