/*
 * Base screen for a category finder. It builds a bottom list view, a scrolling content view and a
 * centred error view, all three web views with JavaScript on and one bridge object registered as
 * "Android". Page scripts use that bridge to report chosen subcategory keys and to ask for a
 * search. Selections build up in a synchronized set, and a search filters the finder's entries
 * into matchedResults. Work that touches views is posted through a Handler to the thread that
 * built the screen. A non-empty result list is handed to the content manager and opened as the
 * results screen; an empty one shows the error page, which is loaded at most once until its tag is
 * reset to 0.
 */
package finders;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.config.BitmapUtils;
import screen.LayoutScreen;

import widgets.IconBarItem;
import widgets.ScreenWebViewClient;
import widgets.WidgetIconBarContentItemAction;
import widgets.WidgetIconBarContentItemNavigation;
import widgets.WidgetVerticalScrollingView;

public abstract class AbstractFinderScreen extends LayoutScreen {
    /**
     * Supplied by subclasses; searchCategories and showResults dereference it, so it must be set
     * before a search runs.
     */
    protected FinderTemplate finder;

    protected boolean mapsAvailable = false;

    protected WidgetVerticalScrollingView scrollView;

    protected WebView contentWebView;
    protected ScreenWebViewClient contentClient;

    protected WebView subcategoryWebView;
    protected ScreenWebViewClient subcategoryClient;

    protected WebView errorWebView;
    protected ScreenWebViewClient errorClient;

    protected CategoryFinderJavaScriptInterface jsInterface;

    /**
     * Created during construction, so it posts to that thread's looper; bridge calls arrive on a
     * different thread, and their view work goes through here.
     */
    protected Handler handler = new Handler();
    /**
     * Subcategory keys picked by page scripts. Being a HashSet, selecting the same key twice keeps
     * one copy; it is guarded by this screen's monitor.
     */
    protected Set selectedSubcategories;
    /**
     * Replaced by each search that runs and cleared by CategoryFinderScreen.load; showResults
     * reads it after the post.
     */
    protected ArrayList matchedResults;

    public AbstractFinderScreen(ActivityNomadScreen activity) {
        super(activity);
        mapsAvailable = BitmapUtils.isGoogleMapsAvailable();
        selectedSubcategories = new HashSet();
        matchedResults = new ArrayList();
    }

    /**
     * Synchronized so reading the set shares the monitor with setSubcategorySelected.
     */
    private synchronized Set getSelectedSubcategories() {
        return this.selectedSubcategories;
    }

    @Override
    public final View createTopBar() {
        Context context = this.screen.getApplicationContext();
        WidgetIconBarContentItemNavigation nav = new WidgetIconBarContentItemNavigation(this.screen, context);
        nav.setId(91);
        String homeString = this.screen.linkTo(NavigationAction.HomeScreen, 0);
        nav.addLeftItem(IconBarItem.IconBarHome, homeString);
        return nav;
    }

    /**
     * The format word is matched without regard to case: "Any" gives MatchAny, "ALL" gives
     * MatchAll, anything else gives NoMatch. When the mode is NoMatch or nothing is selected,
     * nothing happens, not even the error page. Otherwise the filtered list replaces
     * matchedResults and showing it is posted to the handler thread.
     */
    public final void searchCategories(String format) {
        MatchMode mode = MatchMode.NoMatch;
        if (format.equalsIgnoreCase("any")) {
            mode = MatchMode.MatchAny;
        } else if (format.equalsIgnoreCase("all")) {
            mode = MatchMode.MatchAll;
        }

        Set selectedSubcategories = getSelectedSubcategories();

        if ((selectedSubcategories.size() > 0) && (mode != MatchMode.NoMatch)) {
            matchedResults = finder.filterEntries(mode, selectedSubcategories);
            this.handler.post(new ShowResultsTask(this));
        }
    }

    /**
     * Adds or removes one key under the screen's lock, then posts a redraw of the content view;
     * removing an absent key leaves the set unchanged.
     */
    public final synchronized void setSubcategorySelected(String itemKey, boolean includeInSearch) {
        if (includeInSearch) {
            this.selectedSubcategories.add(itemKey);
        } else {
            try {
                this.selectedSubcategories.remove(itemKey);
            } catch (Exception e) {
            }
        }

        this.handler.post(new RefreshWebViewTask(this));
    }

    /**
     * Only invalidates, so the view is redrawn without reloading its HTML; a null view, before
     * createContent has run, is skipped.
     */
    public final void refreshContent() {
        if (this.contentWebView != null) {
            this.contentWebView.invalidate();
        }
    }

    /**
     * The directions and map items are never added, because mapsAvailable is forced false just before
     * the check.
     */
    @Override
    public final View createBottomBar() {
        Context context = this.screen.getApplicationContext();
        WidgetIconBarContentItemAction action = new WidgetIconBarContentItemAction(this.screen, context);
        action.setId(105);
        String favoritesString = this.screen.linkTo(NavigationAction.Favorites, 0);
        action.addLeftItem(IconBarItem.IconBarFavorite, favoritesString);
        mapsAvailable = false;
        if (mapsAvailable) {
            action.addCenterItem(IconBarItem.IconBarDirections, null);
            action.addRightItem(IconBarItem.IconBarMap, null);
        }

        return action;
    }

    public final void showDebugMessage(String message) {
        BitmapUtils.logDebug(screen, "GuideApp", message);
    }

    /**
     * load, showResults and hideErrorPage use the views assigned here, so this must run before any
     * of them.
     */
    @Override
    public final View createContent() {
        Context context = this.screen.getApplicationContext();

        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT /*9*/);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP /*10*/);
        relativeLayout.setLayoutParams(relativeLayoutParams);

        int RESID_SUBCATEGORY_WEBVIEW_ID = 103;
        subcategoryWebView = new WebView(context);
        subcategoryWebView.setId(RESID_SUBCATEGORY_WEBVIEW_ID);
        subcategoryWebView.setVerticalScrollbarOverlay(true);

        subcategoryWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = subcategoryWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        subcategoryClient = new ScreenWebViewClient(screen);
        subcategoryWebView.setWebViewClient(subcategoryClient);
        RelativeLayout.LayoutParams subWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subWebViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT /*9*/);
        subWebViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM /*12*/);
        subcategoryWebView.setLayoutParams(subWebViewParams);
        relativeLayout.addView(subcategoryWebView);

        int RESID_SCROLLINGVIEW_ID = 123;
        scrollView = new WidgetVerticalScrollingView(context);
        scrollView.setId(RESID_SCROLLINGVIEW_ID);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT /*9*/);
        scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP /*10*/);
        // Relies on the id already set on subcategoryWebView; this rule keeps the scroll view
        // ending above the bottom list.
        scrollViewParams.addRule(RelativeLayout.ABOVE /*2*/, subcategoryWebView.getId());
        scrollView.setLayoutParams(scrollViewParams);
        relativeLayout.addView(scrollView);

        // The scroll view holds a single inner layout, and inside it the content view takes the
        // height of its page.
        RelativeLayout relativeLayout2 = new RelativeLayout(context);
        scrollView.addView(relativeLayout2);

        int RESID_WEBVIEW_ID = 97;
        contentWebView = new WebView(context);
        contentWebView.setId(RESID_WEBVIEW_ID);
        contentWebView.setVerticalScrollbarOverlay(true);

        contentWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings2 = contentWebView.getSettings();
        webSettings2.setJavaScriptEnabled(true);
        contentClient = new ScreenWebViewClient(screen);
        contentWebView.setWebViewClient(contentClient);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT /*9*/);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP /*10*/);
        contentWebView.setLayoutParams(layoutParams);
        relativeLayout2.addView(contentWebView);

        int RESID_ERRORWEBVIEW_ID = 127;
        errorWebView = new WebView(context);
        errorWebView.setId(RESID_ERRORWEBVIEW_ID);
        errorWebView.setVerticalScrollbarOverlay(true);
        errorWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings3 = errorWebView.getSettings();
        webSettings3.setJavaScriptEnabled(true);

        errorClient = new ScreenWebViewClient(screen);
        errorWebView.setWebViewClient(errorClient);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT /*13*/);
        errorWebView.setLayoutParams(layoutParams2);
        errorWebView.setVisibility(View.GONE);
        // Tag 0 marks the error page as not yet loaded; showResults loads it and sets the tag to
        // 1.
        errorWebView.setTag(Integer.valueOf(0));
        relativeLayout.addView(errorWebView);
        // One bridge object serves all three views, so calls from any of the pages reach this
        // screen.
        this.jsInterface = new CategoryFinderJavaScriptInterface(this, this);
        contentWebView.addJavascriptInterface(this.jsInterface, "Android");
        subcategoryWebView.addJavascriptInterface(this.jsInterface, "Android");
        errorWebView.addJavascriptInterface(this.jsInterface, "Android");
        return relativeLayout;
    }

    /**
     * Runs on the handler thread. With two matches it stores the finder's subcategory and the
     * list, then opens CategoryFinderResults with "0"; with zero matches it shows the error view
     * instead.
     */
    public final void showResults() {
        if (this.matchedResults.size() > 0) {
            this.screen.contentManager.setCurrentCategory(finder.getSubcategory());
            this.screen.contentManager.setSearchResults(this.matchedResults);
            String uri = this.screen.linkTo(NavigationAction.CategoryFinderResults, "0");
            this.screen.handleUrl(uri);
        } else {
            Object tag = this.errorWebView.getTag();
            // A missing or non-Integer tag also counts as not loaded.
            boolean notLoaded = !(tag instanceof Integer) || ((Integer) tag).intValue() == 0;

            if (notLoaded) {
                String page = finder.getErrorPage();

                // The asset base URL lets relative links in the page resolve against the app's
                // asset folder.
                this.errorWebView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", "");
                this.errorWebView.setTag(Integer.valueOf(1));
            }

            this.errorWebView.setVisibility(View.VISIBLE);
        }
    }

    protected final void hideErrorPage() {
        this.errorWebView.setVisibility(View.GONE);
    }

    /**
     * Called from the script bridge, so hiding the view is posted rather than done here.
     */
    public final void dismissErrorPage() {
        this.handler.post(new HideErrorTask(this));
    }
}
