/*
 * Forwards calls from finder page scripts to the screen: debug logging, hiding the error page,
 * running a search with an "any" or "all" format, and adding or removing a subcategory key. Each
 * method does nothing when no screen is held.
 */
package finders;

import android.webkit.JavascriptInterface;

/* Bridge exposed to the finder pages' scripts under the name "Android" */
public class CategoryFinderJavaScriptInterface {
    AbstractFinderScreen screen;
    final AbstractFinderScreen owner;

    /**
     * AbstractFinderScreen passes itself as both arguments; the methods use only screen.
     */
    CategoryFinderJavaScriptInterface(AbstractFinderScreen outer, AbstractFinderScreen screen) {
        this.owner = outer;
        this.screen = screen;
    }

    @JavascriptInterface
    public void debug(String message) {
        if (this.screen != null) {
            this.screen.showDebugMessage(message);
        }
    }

    @JavascriptInterface
    public void dismissErrorPage() {
        if (this.screen != null) {
            this.screen.dismissErrorPage();
        }
    }

    @JavascriptInterface
    public void invokeSearch(String format) {
        if (this.screen != null) {
            this.screen.searchCategories(format);
        }
    }

    @JavascriptInterface
    public void selectNamedSubcategory(String itemKey) {
        if (this.screen != null) {
            this.screen.setSubcategorySelected(itemKey, true);
        }
    }

    @JavascriptInterface
    public void unselectNamedSubcategory(String itemKey) {
        if (this.screen != null) {
            this.screen.setSubcategorySelected(itemKey, false);
        }
    }
}
