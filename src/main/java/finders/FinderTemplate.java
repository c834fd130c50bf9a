/*
 * Holds the pieces of a finder page (title, footer and error page) together with a ready flag and
 * the subcategory name, and declares entry filtering for subclasses. Nothing in this class sets
 * ready to true; resetReady clears it.
 */
package finders;

import java.util.ArrayList;
import java.util.Set;

public abstract class FinderTemplate {

    protected boolean ready = false;

    protected String title = "Internal Error";
    protected String footer = "";

    protected String errorPage = "";

    protected String templateFile = null;

    protected String subcategory = null;

    public final void setSubcategory(String name) {
        subcategory = name;
    }

    public final boolean isReady() {
        return ready;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTemplateFile(String fileName) {
        templateFile = fileName;
    }

    public abstract ArrayList filterEntries(MatchMode mode, Set selectedSet);

    public final String getFooter() {
        return footer;
    }

    public final String getErrorPage() {
        return errorPage;
    }

    /**
     * Returns the text between the first start marker and the first end marker. Example:
     * "x<!--A-->hi<!--/A-->" with "A" gives "hi"; a missing marker, or an end marker before the
     * start marker, gives "".
     */
    protected static String extractSection(String input, String sectionName) {
        String delimitingStr = "<!--" + sectionName + "-->";
        String endDelimitingStr = "<!--/" + sectionName + "-->";
        String result = "";

        int startIndex = input.indexOf(delimitingStr);
        int endIndex = input.indexOf(endDelimitingStr);

        if ((startIndex >= 0) && (endIndex >= 0) &&
            (startIndex < endIndex)) {
            result = input.substring(startIndex + delimitingStr.length(), endIndex);
        }

        return result;
    }


    public final String getSubcategory() {
        return subcategory;
    }

    public final void resetReady() {
        ready = false;
    }
}
