package app.content;

import app.content2.ContentDatabase;

/**
 * Common base of the content model's items: an id that indexes the item in its list, a title and
 * a subtitle.
 */
public class BaseItem {
    /**
     * Public and mutable: map code reads it directly as the item's index.
     */
    public int id;
    private String title;
    private String subtitle;

    public BaseItem() {
    }

    public BaseItem(int id, String title, String subtitle) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /** The text that sorts and labels the item; the title unless a subclass says otherwise. */
    public String getLabel() {
        return getTitle();
    }

    /** Turns the item's pending references into links once everything is loaded. */
    public void resolve(ContentDatabase db) {
    }

    /**
     * Final, so subclasses change linking only through resolve and every caller goes through this
     * one entry point.
     */
    public final void resolveReferences(ContentDatabase db) {
        resolve(db);
    }
}
