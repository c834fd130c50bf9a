/*
 * Manages a secondary WebView that shows a packaged asset page chosen per category. The expected
 * sequence is createWebView while building content, then applyText to store the category's banner
 * text as the model title, hasContent to test it, and loadIndex to open that folder's index page
 * and reveal the view.
 */
package screen;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import app.content.CategorySection;
import app.content2.AppConfig;
import app.content2.ContentManager;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import widgets.ScreenWebViewClient;

/**
 * For web-content screens.
 */

public abstract class WebScreen extends LayoutScreen {

    private WebView webView = null;
    protected AppConfig model;

    public WebScreen(ActivityNomadScreen _screen) {
        super(_screen);
        model = _screen.contentManager;
    }

    protected final WebView createWebView(Context ctx, ActivityNomadScreen _screen) {   
        webView = new WebView(ctx);
        webView.setVerticalScrollbarOverlay(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        ScreenWebViewClient webClient = new ScreenWebViewClient(_screen);
        webView.setWebViewClient(webClient);
        // This later call overrides the transparent background, leaving the resolveColor default.
        webView.setBackgroundColor(getBackgroundColor());
        webView.setVisibility(View.GONE);
        return webView;
    }// end-of-createWebView().
    
    protected final void applyText(ContentManager manager, CategorySection category) { 
        String t = null;
        try {
            // Only numeric slugs get banner text; a non-numeric slug leaves t null.
            int textIndex = Integer.parseInt(category.getSlug());
            t = manager.getBannerText(textIndex);
        } catch (NumberFormatException e) {
        }
        // Stored even when null, so a previous category's text never carries over.
        model.setTitle(t);
    }

    protected final void setWebVisible(boolean show) {
        if (webView != null) {
            if (show) {
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
            }
        }
    }
    
    protected final boolean hasContent() {
       return model.getTitle() != null; 
    }
    
    protected final void loadIndex() {
        String t = model.getTitle();
        if (t != null) {
            String filename = "file:///android_asset/" + t + "/index.html";
            // Unlike setWebVisible, this dereferences webView unchecked, so createWebView must
            // have run.
            webView.loadUrl(filename);
            setWebVisible(true);
        }
    }// end-of-loadIndex().
}
