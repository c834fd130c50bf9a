/*
 * Orders links alphabetically by title with case-sensitive String.compareTo; titles are non-null
 * for links that passed isValid.
 */
package app.content;

import java.util.Comparator;

public final class ContentLinkComparator implements Comparator {
    final ContentItem owner;

    public ContentLinkComparator(ContentItem parent) {
        this.owner = parent;
    }

    @Override
    public final int compare(Object arg1, Object arg2) {
        ContentLink link1 = (ContentLink)arg1;
        ContentLink link2 = (ContentLink)arg2;
        return link1.title.compareTo(link2.title);
    }
}
