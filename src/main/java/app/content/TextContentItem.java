package app.content;

import app.content2.ContentDatabase;

/**
 * A content item that also holds a caption and a credit.
 */
public final class TextContentItem extends ContentItem {
    
    private String caption;
    private String credit;
    
    public TextContentItem(int categoryId, String key, String subkey) {
        super(categoryId, key, subkey);
    }

    /**
     * Adds nothing to the parent resolve.
     */
    @Override
    public final void resolve(ContentDatabase db) {
        super.resolve(db);
    }
    
    public final void setCaption(String caption) {
        this.caption = caption;
    }
    
    public final void setCredit(String credit) {
        this.credit = credit;
    }
}
