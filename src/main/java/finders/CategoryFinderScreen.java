/*
 * Opens a category finder named by the integer query of a link. It reuses a finder cached in the
 * content manager, or creates one from the asset loader and caches it. load resets the selection,
 * the results and the error page, then puts the finder's page into the content view and its footer
 * into the bottom list.
 */
package finders;

import android.view.View;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import app.assets.AssetLoader;

import java.net.URI;
import java.net.URISyntaxException;

public class CategoryFinderScreen extends AbstractFinderScreen {

    public CategoryFinderScreen(ActivityNomadScreen app) {
        super(app);
    }

    /**
     * Example: a link ending in "?7" gives id 7, while no query or a non-number gives id 0, since
     * parseInt rejects null with NumberFormatException. Returns null when no finder is cached and
     * there is no asset loader.
     */
    private static CategoryFinder loadOrCreateCategory(ActivityNomadScreen app, String uri) {
        int categoryId = 0;
        try {
            URI u = new URI(uri);
            String query = u.getQuery();
            categoryId = Integer.parseInt(query);

        } catch (NumberFormatException e) {
            categoryId = 0;
        } catch (URISyntaxException e) {
            categoryId = 0;
        }

        CategoryFinder finder = app.contentManager.getFinder(categoryId);
        if (finder == null) {
            // not yet loaded so we will create it
            AssetLoader assets = app.contentManager.getAssetLoader();
            if (assets != null) {
                String categoryName = app.contentManager.getFinderId(categoryId);
                finder = new CategoryFinder(assets, categoryName);

                app.contentManager.setFinder(categoryId, finder);
            } else {
                finder = null;
            }
        }

        return finder;
    }

    public final void load(ActivityNomadScreen app, String uri) {
        String messageTitle = "Internal Error";
        String footer = "";
        this.finder = loadOrCreateCategory(app, uri);
        // A missing or not-ready finder leaves the "Internal Error" title and an empty footer.
        if (finder != null && finder.isReady()) {
            messageTitle = finder.getTitle();
            footer = finder.getFooter();
            String subcategory = finder.getSubcategory();
            this.screen.contentManager.setCurrentCategory(subcategory);
        }

        this.selectedSubcategories.clear();
        this.matchedResults.clear();
        super.setTitle(messageTitle + "\n" + footer);
        this.contentWebView.loadDataWithBaseURL("file:///android_asset/", messageTitle, "text/html", "utf-8", uri);

        // show the subcategory list box at bottom
        this.subcategoryWebView.loadDataWithBaseURL("file:///android_asset/", footer, "text/html", "utf-8", uri);
        // Resetting the tag makes the next empty search load this finder's error page afresh.
        this.errorWebView.setTag(Integer.valueOf(0));
        this.errorWebView.setVisibility(View.GONE);
    }

    public final int getCategoryIndex() {
        // Stays -1 when there is no finder or no subcategory; otherwise the database lookup result
        // is returned as is.
        int categoryIndex = -1;
        if (this.finder != null) {
            String theCategory = this.finder.getSubcategory();
            if (theCategory != null) {
                categoryIndex = this.screen.contentManager.getDatabase().findCategory(theCategory);
            }
        }
        return categoryIndex;
    }
}
