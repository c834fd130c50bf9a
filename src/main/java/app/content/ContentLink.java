/*
 * One link of a ContentItem, filled field by field in ensureLinks.
 */
package app.content;

public final class ContentLink {
    final ContentItem owner;
    public LinkType linkType;
    public int targetIndex;
    public String title;
    public String subtitle;
    public String href;

    public ContentLink(ContentItem contentItem) {
        this.owner = contentItem;
        this.targetIndex = -1;
        this.title = null;
        this.subtitle = null;
        this.href = null;
    }

    /**
     * An unset target (-1), title or href fails the check; subtitle may stay null.
     */
    public final boolean isValid() {
        return this.targetIndex >= 0 && this.title != null && this.href != null;
    }
}
