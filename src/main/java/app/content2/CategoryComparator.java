package app.content2;

import app.content.CountedItem;

import java.util.Comparator;

public final class CategoryComparator implements Comparator {
    final AppConfig config;

    // Sorts CountedItem elements by count, greatest first, and then by label
    // in ascending order when the counts are equal.

    public CategoryComparator(AppConfig config) {
        this.config = config;
    }

    @Override
    public final int compare(Object left, Object right) {
    	CountedItem keyLeft = (CountedItem) left;
    	CountedItem keyRight = (CountedItem) right;
        int countLeft = keyLeft.getCount();
        int countRight = keyRight.getCount();
        // Counts not equal means the one with the greater count is first in the list.
        if (countLeft > countRight) {
            return -1;
        }
        if (countLeft == countRight) {
            String valueLeft = keyLeft.getLabel();
            String valueRight = keyRight.getLabel();
            // Equal counts fall back to ascending label order, so labels must be non-null.
            return valueLeft.compareTo(valueRight);
        }
        // Only a lower count reaches here, so the left item goes after the right one.
        return 1;
    }
}
