/*
 * Content item with extra caption, credit, subcategory and link text; resolve just runs
 * ContentItem's resolve.
 */
package app.content;

import app.content2.ContentDatabase;
import java.util.ArrayList;

public final class TextContentItem extends ContentItem {
    
    private String caption;
    private String credit;
    private String subcategory;
    private String link;
    
    public TextContentItem(int categoryId, String key, String subkey) {
        super(categoryId, key, subkey);
    }

    @Override
    public final void resolve(ContentDatabase db) {
        super.resolve(db);
    }
    
    /** Starts the item with empty reference lists, as a page made in code has none to resolve. */
    public final void initialize() {
        // pendingContent is not set here, so setPendingContent must still be called before
        // resolve, which iterates it.
        setPendingGuides(new ArrayList());
        // An empty pendingGuides lets resolve and hasGuideIds iterate and clear it.
        setPendingContentRefs(new ArrayList());
        setPendingPubRefs(new ArrayList());
    }

    public final void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }
    
    public final void setCredit(String credit) {
        this.credit = credit;
    }
}
