/*
 * Orders ContentItem objects by title, using String.compareTo, which is case-sensitive. The
 * comparison reads only the two titles, never the stored config.
 */
package app.content2;

import app.content.ContentItem;

import java.util.Comparator;

public final class GuideNameComparator implements Comparator {
    final AppConfig config;

    public GuideNameComparator(AppConfig config) {
        this.config = config;
    }

    @Override
    public final int compare(Object g1, Object g2) {
    	ContentItem guide1 = (ContentItem) g1;
    	ContentItem guide2 = (ContentItem) g2;
        String marker1 = guide1.getTitle();
        String marker2 = guide2.getTitle();
        return marker1.compareTo(marker2);
    }
}
