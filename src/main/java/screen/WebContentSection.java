/*
 * A base for sections that render a sorted index as HTML in a web view, under an optional header,
 * inside a vertical scroll view. Subclasses supply the index through buildContent, which returns
 * null here. They may also change the map title, adjust the action bar once it is created, and
 * choose whether the template renders its header. loadContent renders the index when present and
 * loads the page. When maps are available, it also updates the map action's selection, label and
 * proximity state.
 */
package screen;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.config.BitmapUtils;
import app.content.SortedIndex;
import app.html.CategoryTemplate;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;
import com.zenvevik.android.sccvc.TargetPlatform;

import widgets.ContentHeaderView;
import widgets.IconBarItem;
import widgets.ScreenWebViewClient;
import widgets.WidgetIconBarSectionTableOfContentsAction;
import widgets.WidgetIconBarSectionTableOfContentsNavigation;
import widgets.WidgetVerticalScrollingView;

public class WebContentSection extends LayoutScreen
{
	private CategoryTemplate htmlBuilder;
	/**
	 * Fixed at construction. It gates the map item, the onActionCreated hook and the map updates
	 * in loadContent.
	 */
	private boolean mapEnabled = false;
	
	private WebView webView;
	private ScreenWebViewClient webClient;
	private WidgetVerticalScrollingView scrollView;
	
	public WebContentSection(String templateFilename, ActivityNomadScreen screen)
	{
		super(screen);
		this.mapEnabled = BitmapUtils.isGoogleMapsAvailable();
		this.htmlBuilder = new CategoryTemplate(TargetPlatform.AndroidApp, screen);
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
	 * Returns the index to render. The base returns null, which leaves the page empty and the map
	 * unselected.
	 */
	public SortedIndex buildContent(ActivityNomadScreen screen)
	{
		return null;
	}
	
	/**
	 * createContent and createBottomBar must have run, because webView, scrollView and bottomBar
	 * are used directly. baseUrl is passed as the history URL of the loaded page.
	 */
	public void loadContent(ActivityNomadScreen screen, View parentView, String baseUrl)
	{
		StringBuffer htmlPage = new StringBuffer(5000);
		
		boolean mapSelected = false; 
		SortedIndex index = buildContent(screen); 
		if (index != null)
		{
			// The render result drives only the map selected state; mapEnabled decides whether the
			// bar is touched at all.
			mapSelected = this.htmlBuilder.render(htmlPage, index, this.isHeaderEnabled());
		}
		
		String html = htmlPage.toString();
		super.setTitle(html);
		this.webView.loadDataWithBaseURL(
				"file:///android_asset/", html, "text/html", "utf-8", baseUrl);
		
		// Proximity follows whether the screen is currently locating, and it is refreshed on each
		// load.
		if (this.mapEnabled)
		{
			WidgetIconBarSectionTableOfContentsAction action =
				(WidgetIconBarSectionTableOfContentsAction)this.bottomBar;
			action.setMapSelected(mapSelected);
			String mapTitle = this.getMapTitle(screen); 
			action.setMapLabel(mapTitle);
			action.setProximityEnabled(screen.isLocating());
		}						
		
		this.webView.clearFocus();
		this.scrollView.scrollTo(0, 0);
	}
	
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
		// onActionCreated runs only when the map item was added, so subclasses receive the hook
		// only with maps available.
		if (this.mapEnabled)
		{
			action.addRightItem(IconBarItem.IconBarMap, null);
			this.onActionCreated(action);
		}

		return action;
	}
	
	/**
	 * The label for the map action. The default is the category content item list map link, which
	 * subclasses can replace.
	 */
	protected String getMapTitle(ActivityNomadScreen screen)
	{
		return screen.linkTo(NavigationAction.CategoryContentItemListMap, 0);
	}

	/**
	 * A hook for subclasses to extend the action bar after the map item is added; it is empty
	 * here.
	 */
	protected void onActionCreated(WidgetIconBarSectionTableOfContentsAction action)
	{
	}

	/**
	 * Stacks an optional header above a JavaScript-enabled web view in a vertical LinearLayout
	 * inside the scroll view. The header is controlled by a setting that defaults to true.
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
		
		if (this.screen.contentManager.getBooleanSetting("application_header_content_item_list",true))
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
	
	/**
	 * Passed to the template's render to choose whether it emits its header. It is false here, and
	 * subclasses can override it.
	 */
	protected boolean isHeaderEnabled()
	{
		return false;
	}
}
