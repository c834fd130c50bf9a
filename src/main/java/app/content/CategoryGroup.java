/*
 * Groups ready-capable members, records whether any member is ready, and collects the guide
 * entries whose keys match pins on those members' content items. Members are added with addMember
 * before resolve runs. resolve looks each member's id up in the content database, gathers the
 * distinct pins, and filters the reviews of the sponsor for this group's level by those pins.
 * getMembers and getMemberList hand out the same live list.
 */
package app.content;

import app.content2.ContentDatabase;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CategoryGroup extends ValuedItem {
    String name;
    private ArrayList matchedItems;
    private boolean anyReady = false;
    private ArrayList members;
    
    public CategoryGroup() {
        this.members = new ArrayList();
    }
    
    public CategoryGroup(int id, String nameKey, String key, String subkey, int level, int sortOrder, String token) {
        super(id, key, subkey, level, sortOrder, token);
        this.members = new ArrayList();
        // Keeps the text after the first hyphen, e.g. "grp-parks" gives "parks"; with no hyphen
        // indexOf is -1 and the whole key is kept.
        int pos = nameKey.indexOf("-");
        this.name = new String(nameKey.substring(pos + 1));
    }

    public final void addMember(ReadyItem readyItem) {
        this.members.add(readyItem);
    }

    @Override
    public final void resolve(ContentDatabase contentDb) {
        boolean found;
        
        Iterator iter = this.members.iterator();
 
        // Stops at the first ready member; because it starts from the current flag, a group once
        // marked ready stays ready.
        for (found = this.anyReady; !found && iter.hasNext(); found = ((ReadyItem)iter.next()).isReady()) {}
        
        this.anyReady = found;
        // Rebuilt on every call, so matches from an earlier resolve are not carried over.
        this.matchedItems = new ArrayList();
        ArrayList keys = new ArrayList();
        iter = this.members.iterator();
        
        while (iter.hasNext()) {
            
            ContentItem item = contentDb.getContentItem(((ReadyItem)iter.next()).id);
            ArrayList pins = item.getPins();
            
            for (int k = 0; k < pins.size(); k++) {
                String str = (String)pins.get(k);
                boolean isNew = !keys.contains(str);
                if (isNew) {
                    keys.add(str);
                }
            }
            
        }
        
        if (!(keys.isEmpty())) {
        	
            // The sponsor slug must parse as an integer, or Integer.valueOf throws
            // NumberFormatException.
            int groupId = Integer.valueOf(contentDb.getSponsor(getLevel()).getSlug()).intValue();

            ArrayList entries = contentDb.getReviewsByGroup(groupId);
            iter = entries.iterator();
            
            while (iter.hasNext()) {
                GuideEntry entry = (GuideEntry)iter.next();
                found = keys.contains(entry.getKey());
                
                if (found) {
                    this.matchedItems.add(entry);
                }
            }
        }
    }

    public final String getName() {
        return this.name;
    }


    public final ArrayList getMembers() {
        return this.members;
    }

    public final List getMemberList() {
        return this.members;
    }

    public final ArrayList getMatchedItems() {
        return this.matchedItems;
    }

    public final boolean isAnyReady() {
        return this.anyReady;
    }
}
