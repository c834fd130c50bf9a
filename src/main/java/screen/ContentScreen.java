/*
 * Builds a screen whose content is a scrolling WebView showing a table of contents of the content
 * manager's sorted categories, framed by a home link on top and a favourites link at the bottom.
 * LayoutScreen.build calls the create methods, which set webView and scrollView; loadContent must
 * come after that, rendering the page through the TableOfContentsPage template loaded in the
 * constructor and optionally putting a random splash image behind it.
 */
package screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.html.TableOfContentsPage;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;
import com.zenvevik.android.sccvc.TargetPlatform;

import java.util.ArrayList;

import widgets.IconBarItem;
import widgets.ScreenWebViewClient;
import widgets.WidgetIconBarContentItemNavigation;
import widgets.WidgetIconBarSectionTableOfContentsAction;
import widgets.WidgetVerticalScrollingView;

/**
 * Rendering table-of-contents for titled sections as HTML.
 */

public final class ContentScreen extends LayoutScreen {

    private WidgetVerticalScrollingView scrollView;
    private TableOfContentsPage loader;

    /**
     * Package-private and null until createContent runs; loadContent dereferences it without a
     * check.
     */
    WebView webView = null;
    ScreenWebViewClient webClient = null;

    public ContentScreen(String templateName, ActivityNomadScreen _screen) {
        super(_screen);
        loader = new TableOfContentsPage(TargetPlatform.AndroidApp, _screen);
        loader.loadTemplate(templateName);
    }

    @Override
    public final View createTopBar() {
        Context ctx = screen.getApplicationContext();
        WidgetIconBarContentItemNavigation topBar
                = new WidgetIconBarContentItemNavigation(screen, ctx);
        // LayoutScreen.build uses this id to anchor the content area BELOW the bar.
        topBar.setId(2);
        String s = screen.linkTo(NavigationAction.HomeScreen, 0);
        screen.contentManager.isInitialized();
        topBar.addLeftItem(IconBarItem.IconBarHome, s);
        return topBar;
    }

    public final void loadContent(ActivityNomadScreen _screen, String title) {
        StringBuffer sb = new StringBuffer();
        // Pre-sizes the buffer for a typical page; it still grows if the rendering is longer.
        sb.ensureCapacity(5000);
        ArrayList groups = _screen.contentManager.getSortedCategories();
        loader.render(sb, groups);
        String content = sb.toString();
        super.setTitle(title);
        // The android_asset base URL lets relative paths in the rendered HTML resolve to files in
        // the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", title);
        Bitmap bmp = _screen.contentManager.getRandomSplashImage(_screen);
        // A null bitmap leaves the scroll view's existing background in place.
        if (bmp != null) {
            BitmapDrawable dr = new BitmapDrawable(_screen.getResources(), bmp);
            scrollView.setBackgroundDrawable(dr);
        }
    }

    @Override
    public final View createBottomBar() {
        Context ctx = screen.getApplicationContext();
        WidgetIconBarSectionTableOfContentsAction bottomBar = new WidgetIconBarSectionTableOfContentsAction(screen, ctx);
        screen.contentManager.isInitialized();
        // build places the content ABOVE this id, since this screen has no side bar.
        bottomBar.setId(5);
        String s = screen.linkTo(NavigationAction.Favorites, 0);
        bottomBar.addLeftItem(IconBarItem.IconBarFavorite, s);
        return bottomBar;
    }

    @Override
    public final View createContent() {
        Context ctx = screen.getApplicationContext();

        scrollView = new WidgetVerticalScrollingView(ctx);
        scrollView.setId(3);
        LinearLayout box = new LinearLayout(ctx);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setLayoutParams(params);
        scrollView.addView(box);

        webView = new WebView(ctx);
        webView.setVerticalScrollbarOverlay(true);
        // Transparent so the scroll view's background, including any splash image, shows through
        // the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webClient = new ScreenWebViewClient(screen);
        webView.setWebViewClient(webClient);
        box.addView(webView);
        return scrollView;
    }

}
