/*
 * Shows the current category's table of contents as HTML in a web view, under an optional header,
 * inside a vertical scroll view. The constructor parses the template once. createContent and
 * createBottomBar build the views that loadContent later fills, so they must run first.
 * loadContent renders the current category and loads the page. When maps are available, it also
 * sets the map action's selected state and label.
 */
package screen;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.config.BitmapUtils;
import app.html.CategoryListTemplate;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;
import com.zenvevik.android.sccvc.TargetPlatform;

import widgets.ContentHeaderView;
import widgets.IconBarItem;
import widgets.ScreenWebViewClient;
import widgets.WidgetIconBarSectionTableOfContentsAction;
import widgets.WidgetIconBarSectionTableOfContentsNavigation;
import widgets.WidgetVerticalScrollingView;

public final class TableOfContentsSection extends LayoutScreen
{
	private CategoryListTemplate htmlBuilder;
	/**
	 * Fixed at construction. It controls both whether the bottom bar gets a map item and whether
	 * loadContent updates that item.
	 */
	private boolean mapEnabled = false;
	
	private WebView webView;
	private ScreenWebViewClient webClient;
	private WidgetVerticalScrollingView scrollView;
	
	public TableOfContentsSection(String templateFilename, ActivityNomadScreen screen)
	{
		super(screen);
		this.mapEnabled = BitmapUtils.isGoogleMapsAvailable();
		this.htmlBuilder = new CategoryListTemplate(TargetPlatform.AndroidApp, screen);
		this.htmlBuilder.parseTemplate(templateFilename);
	}
	
	@Override
	public final View createTopBar()
	{
		Context context = screen.getApplicationContext();
		
		// the main screen's navigation bar
		WidgetIconBarSectionTableOfContentsNavigation bar = 
			new WidgetIconBarSectionTableOfContentsNavigation(screen, context);
		bar.setId(23);
		String label = screen.linkTo(NavigationAction.HomeScreen, 0);
		bar.addLeftItem(IconBarItem.IconBarHome, label);
		return bar;
	}
	
	/**
	 * Renders the content manager's current category into the buffer, passes the HTML to setTitle,
	 * and loads it with the bundled asset folder as base and baseUrl as history URL. The category
	 * id is read through the section's own screen field; the map link comes from the screen
	 * parameter.
	 */
	public final void loadContent(ActivityNomadScreen screen, String baseUrl)
	{
		StringBuffer htmlPage = new StringBuffer(5000);
		
		int categoryIndex = this.screen.contentManager.getCurrentCategoryId();
		// mapEnabled decides whether the map action is touched, and the render result only sets
		// its selected state.
		boolean mapSelected = this.htmlBuilder.renderCategory(htmlPage, categoryIndex);
		
		String html = htmlPage.toString();
		super.setTitle(html);		
		this.webView.loadDataWithBaseURL(
				"file:///android_asset/", html, "text/html", "utf-8", baseUrl);
		
		if (this.mapEnabled)
		{
			// The cast relies on bottomBar being the action bar that createBottomBar returns,
			// which has a map item only when mapEnabled is true.
			WidgetIconBarSectionTableOfContentsAction action =
				(WidgetIconBarSectionTableOfContentsAction)this.bottomBar;
			action.setMapSelected(mapSelected);
			String mapTitle = 
				screen.linkTo(NavigationAction.CategoryContentItemListMap, 0);
			action.setMapLabel(mapTitle);
		}
		
		// Focus is taken off the web view and the scroll is reset to the top, so each newly loaded
		// category starts at its beginning.
		this.webView.clearFocus();
		this.scrollView.scrollTo(0, 0);
	}
	
	/**
	 * A favorites link on the left, under id 31. When maps are available, a map item is added
	 * whose label loadContent supplies.
	 */
	@Override
	public final View createBottomBar()
	{
		Context context = screen.getApplicationContext();
		
		// the main screen's action bar
		WidgetIconBarSectionTableOfContentsAction action =
			new WidgetIconBarSectionTableOfContentsAction(screen, context);
		action.setId(31);
		String label = screen.linkTo(NavigationAction.Favorites, 0);
		action.addLeftItem(IconBarItem.IconBarFavorite, label);
		if (this.mapEnabled)
		{
			action.addRightItem(IconBarItem.IconBarMap, null);
		}
		
		return action;
	}
	
	/**
	 * A vertical LinearLayout in the scroll view stacks the optional header above the web view; a
	 * setting that defaults to true controls the header. The web view has JavaScript enabled and a
	 * ScreenWebViewClient bound to the screen.
	 */
	@Override
	public final View createContent()
	{
		Context context = screen.getApplicationContext();
		
		this.scrollView = new WidgetVerticalScrollingView(context); 
		this.scrollView.setId(29);
		
		LinearLayout container = new LinearLayout(context); 
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(parms);
		this.scrollView.addView(container);
		
		if (this.screen.contentManager.getBooleanSetting("application_header_category_index",true))
		{
			ContentHeaderView headerView = new ContentHeaderView(context, this.screen.contentManager);
			container.addView(headerView);
		}

		// create the webView
		this.webView = new WebView(context);
		this.webView.setVerticalScrollbarOverlay(true);
		this.webView.setBackgroundColor(Color.TRANSPARENT);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webClient = new ScreenWebViewClient(screen);
		this.webView.setWebViewClient(this.webClient);
		container.addView(this.webView);
		
		return this.scrollView;
	}
}
