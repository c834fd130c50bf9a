/*
 * Builds and fills the detail screen for one content item: a scroll view holding a web view, an
 * optional top banner or header, an image carousel, an HTML body and an optional favorite marker.
 * The constructor loads the favorite bitmaps and the page template. createContent must run before
 * loadContent, which reads the current item, lets subclasses react through onContentItemLoaded,
 * then fills the carousel, body HTML, action bar and favorite icon. Views sit in a RelativeLayout
 * and are positioned by fixed ids.
 */
package screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.assets.AssetLoader;
import app.config.BitmapUtils;
import app.content.ContentItem;
import app.content.LocalizedText;
import app.html.ContentPageBuilder;

import com.zenvevik.android.parser.MediaRecord;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.Defaults;
import com.zenvevik.android.sccvc.NavigationAction;
import com.zenvevik.android.sccvc.TargetPlatform;

import java.util.ArrayList;
import java.util.Iterator;

import widgets.ContentHeaderView;
import widgets.IconBarItem;
import widgets.ScreenWebViewClient;
import widgets.TopScrollWebViewClient;
import widgets.WidgetIconBarContentItemAction;
import widgets.WidgetIconBarContentItemNavigation;
import widgets.WidgetImageCarousel;
import widgets.WidgetImageView;
import widgets.WidgetTopBanner;
import widgets.WidgetVerticalScrollingView;

public class ContentItemSection extends WebScreen
{
	ContentPageBuilder htmlBuilder;
	private ScreenWebViewClient webClient;
	private WidgetVerticalScrollingView scrollView = null;
	private RelativeLayout container = null;
	private WidgetImageCarousel carousel = null;
	private WebView bodyWebView = null;
	private ContentHeaderView headerView;
	private WidgetTopBanner topBanner;

	/**
	 * Created only when showFavorite is true. Its tag holds the current item index as an Integer,
	 * which FavoriteClickListener reads.
	 */
	private ImageView favoriteView;
	private Bitmap favoriteOffBitmap = null;
	private Bitmap favoriteOnBitmap = null;
	/**
	 * True only when both favorite bitmaps loaded; it gates the creation of favoriteView and every
	 * later use of it.
	 */
	private boolean showFavorite;
	/**
	 * Read from settings only when the top banner is enabled. It chooses the current guide's
	 * category label over the item's category banner for the banner icon.
	 */
	private boolean useGuideIcon;
	/**
	 * Set once in the constructor; when false, the bottom bar gets no directions or map items.
	 */
	private boolean mapEnabled = false;
	
	public ContentItemSection(String templateFilename, ActivityNomadScreen screen)
	{
		super(screen);
		this.mapEnabled = BitmapUtils.isGoogleMapsAvailable();
		
		// Without an asset loader neither bitmap can be loaded, so showFavorite is false.
		AssetLoader assetLoader = screen.contentManager.getAssetLoader();
		if (assetLoader != null)
		{
			// Each image path comes from settings, with a bundled default. If either load returns
			// null, the marker is not shown at all.
			String selectedFavorite = screen.contentManager.getSetting("contentitem_favorite_selected_image", "artwork/favorite-marker-on.png");
			this.favoriteOnBitmap = assetLoader.loadTextureBitmap(selectedFavorite);
			
			String disabledFavorite = screen.contentManager.getSetting("contentitem_favorite_unselected_image", "artwork/favorite-marker-off.png");
			this.favoriteOffBitmap = assetLoader.loadTextureBitmap(disabledFavorite);
			
			this.showFavorite = (this.favoriteOnBitmap != null && this.favoriteOffBitmap != null);
		}
		else
		{
			this.showFavorite = false;
		}

		
		// The template is loaded once here and reused by every loadContent call through render.
		this.htmlBuilder = new ContentPageBuilder(TargetPlatform.AndroidApp, screen);
		this.htmlBuilder.loadTemplate(templateFilename);
	}

	
	/**
	 * Sets map and directions on the action bar for the item. The map points to the tour-stop map
	 * when any listed guide is ready; otherwise it points to the item's own map view, shown only
	 * when the item is ready. Directions need the item to be ready. Directions and locate are
	 * enabled only while the screen is locating. This relies on bottomBar being the
	 * WidgetIconBarContentItemAction that createBottomBar returns.
	 */
	private void updateMapAction(ActivityNomadScreen screen, ContentItem item)
	{
		boolean isTourStop = false;
		
		if (item.hasGuideIds(screen.contentManager))
		{
			ArrayList guideIds = item.getGuideIds();
			Iterator i = guideIds.iterator();
			// The loop stops at the first ready guide. For example, with guides [4, 9] where only
			// 9 is ready, isTourStop becomes true on the second step.
			while (isTourStop == false && i.hasNext())
			{
				Integer guideId = (Integer)i.next();
				ContentItem guide = screen.contentManager.getContentItem(guideId);
				if (guide.isReady())
				{
					isTourStop = true;
				}
			}
		}
		
		boolean showMapAction; 
		String mapMenuLabel;
		if (isTourStop)
		{
			mapMenuLabel = screen.linkTo(NavigationAction.GuidedTourStopMap, item.id);
			showMapAction = true;
		}
		else
		{
			showMapAction = item.isReady();
			mapMenuLabel = screen.linkTo(NavigationAction.MapView, item.id);
		}

		WidgetIconBarContentItemAction action = 
			(WidgetIconBarContentItemAction)this.bottomBar;
		if (showMapAction)
		{
			action.setMapSelected(true);
			action.setMapLabel(mapMenuLabel);
			if (item.isReady())
			{
				action.setDirectionsVisible(true);
				action.setDirectionsLabel(screen.linkTo(NavigationAction.DirectionsTo, item.id));
			}
			else
			{
				action.setDirectionsVisible(false);
				action.setDirectionsLabel(null);
			}
			boolean isLocating = screen.isLocating();
			action.setDirectionsEnabled(isLocating);
			action.setLocateEnabled(isLocating);
		}
		else
		{
			// With no map, both labels are cleared, so links from a previously shown item are not
			// kept.
			action.setMapSelected(false);
			action.setDirectionsVisible(false);
			action.setMapLabel(null);
			action.setDirectionsLabel(null);
		}
	}
	
	/**
	 * A top bar with one home link on the left, under id 23. TourStopSection replaces it with
	 * previous and next arrows.
	 */
	@Override
	public View createTopBar()
	{
		Context context = this.screen.getApplicationContext();
		
		// the main screen's navigation bar
		WidgetIconBarContentItemNavigation bar = 
			new WidgetIconBarContentItemNavigation(this.screen, context);
		bar.setId(23);
		String label = this.screen.linkTo(NavigationAction.HomeScreen, 0);
		bar.addLeftItem(IconBarItem.IconBarHome, label);
		return bar;
	}

	/**
	 * A hook run at the start of loadContent with the current item, before any view is filled. It
	 * is empty here; TourStopSection uses it to update tour navigation.
	 */
	protected void onContentItemLoaded(ActivityNomadScreen screen, ContentItem item)
	{
	}
	
	/**
	 * Fills every view for the content manager's current item. createContent must already have
	 * run, because carousel, bodyWebView and scrollView are used directly. baseUrl becomes the
	 * history URL of the body page.
	 */
	public final void loadContent(ActivityNomadScreen screen, String baseUrl)
	{
		StringBuffer htmlPage = new StringBuffer(5000);
		
		int itemIndex = screen.contentManager.getCurrentItemId();
		ContentItem item = screen.contentManager.getContentItem(itemIndex);
		
		this.onContentItemLoaded(screen, item);
		
		// When the base screen has content of its own, the banner and header are hidden and the
		// index is loaded. Otherwise the base web view is hidden, and the banner or header
		// presents the item.
		if (this.hasContent())
		{
			if (this.topBanner != null)
			{
				this.topBanner.setVisibility(View.GONE);
			}
			if (this.headerView != null)
			{
				this.headerView.setVisibility(View.GONE);
			}			
			this.loadIndex();
		}
		else
		{
			this.setWebVisible(false);
			
			if (this.topBanner != null)
			{
				String bannerIcon = null;
				// The guide icon path is built from the current guide's category label under the
				// content assets folder. Otherwise the item's category banner title is used, and a
				// category of -1 or a missing banner leaves the icon null.
				if (this.useGuideIcon)
				{
					int currentGuideId = model.getCurrentGuideId();
					bannerIcon = "application/content/assets/"+this.model.getCategory(currentGuideId).label;
				}
				else
				{
					int categoryId = item.getCategory();
					LocalizedText category = null;
					if (categoryId != -1)
					{
						category = screen.contentManager.getTopBanner(categoryId);
					}
					if (category != null)
					{
						bannerIcon = category.title;
					}
				}
				this.topBanner.setIconImage(bannerIcon);
				this.topBanner.setTitle(item.getTitle());
				this.topBanner.setSubtitle(item.getSubtitle());
				this.topBanner.setVisibility(View.VISIBLE);
			}
			else if (this.headerView != null)
			{
				this.headerView.setVisibility(View.VISIBLE);
			}	
		}
		
		// The carousel is emptied before refilling, so images of the previous item don't remain.
		// Media whose bitmap fails to load is skipped.
		if (this.carousel.getChildCount() > 0)
		{
			this.carousel.removeAllViews();
		}
		{
			ArrayList mediaItems = item.getMediaItems();
			if (mediaItems.size() > 0)
			{
				Iterator i = mediaItems.iterator();
				while (i.hasNext())
				{
					MediaRecord record = (MediaRecord)i.next();
					Bitmap b=screen.loadBitmap("application/content/assets",record.fileName);
					if (b!=null)
					{
						this.carousel.addImage(b,record);
					}
				}
			}
		}
		
		this.htmlBuilder.render(htmlPage,item);
		String html = htmlPage.toString();
		super.setTitle(html);
		
		this.bodyWebView.loadDataWithBaseURL(
				"file:///android_asset/", html, "text/html", "utf-8", baseUrl);

		// The map action is updated only when the screen has an action bar, since updateMapAction
		// casts bottomBar.
		if (screen.hasActionBar())
		{
			this.updateMapAction(screen, item);
		}
		
		// The favorite icon reflects isFeatured. The Integer tag is read back by
		// FavoriteClickListener to toggle this item.
		if (this.showFavorite)
		{
			Bitmap favoriteIcon = (item.isFeatured() ? this.favoriteOnBitmap : this.favoriteOffBitmap);
				this.favoriteView.setImageBitmap(favoriteIcon);
			this.favoriteView.setTag(Integer.valueOf(itemIndex));
		}
		
		// Focus moves off the body web view onto the carousel, falling back to touch-mode focus.
		// The scroll view is then reset to the top for the new item.
		this.bodyWebView.clearFocus();
		if (!this.carousel.requestFocus())
		{
			this.carousel.requestFocusFromTouch();
		}
		this.scrollView.scrollTo(0, 0);
		this.scrollView.invalidate();
	}

	/**
	 * An action bar with a favorites link on the left. Only when maps are available does it add
	 * directions and map items with no labels; updateMapAction fills those labels in later.
	 */
	@Override
	public final View createBottomBar()
	{
		Context context = this.screen.getApplicationContext();
		
		// the main screen's action bar
		WidgetIconBarContentItemAction action =
			new WidgetIconBarContentItemAction(this.screen, context);
		action.setId(31);
		String label = this.screen.linkTo(NavigationAction.Favorites, 0);
		action.addLeftItem(IconBarItem.IconBarFavorite, label);
		if (this.mapEnabled)
		{
			action.addCenterItem(IconBarItem.IconBarDirections, null);
			action.addRightItem(IconBarItem.IconBarMap, null);
		}

		return action;
	}
	
	/**
	 * Builds a RelativeLayout inside a vertical scroll view. From top to bottom: web view 19, then
	 * banner or header (both id 91) below it, then carousel 37 below 91 or at the top when neither
	 * exists, then body web view 41 below the carousel. The favorite marker 43 is pinned to the
	 * body's top right.
	 */
	@Override
	public final View createContent()
	{
		Context context = this.screen.getApplicationContext();
		
        this.scrollView = new WidgetVerticalScrollingView(context); 
        this.scrollView.setId(29);
        
        this.container = new RelativeLayout(context); 
        this.scrollView.addView(this.container);
        
        // The web view comes from the base class's createWebView. Id 19 is the anchor that the
        // banner and header are placed below.
        WebView webView = this.createWebView(context, screen);
        webView.setId(19);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		webView.setLayoutParams(layoutParams);
		this.container.addView(webView);
		
        // For subtitle size and banner height, a value of -1 means unset, and the widget keeps its
        // own value. The text color default of -1 is passed through as is.
        if (this.screen.contentManager.isTopBannerEnabled())
        {
            this.topBanner = new WidgetTopBanner(context);
            this.topBanner.setId(91);
            layoutParams = new RelativeLayout.LayoutParams(
                                                           RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.BELOW, 19);
            this.topBanner.setLayoutParams(layoutParams);
            this.container.addView(this.topBanner);
            
            String bannerBackground = this.screen.contentManager.getSetting("contentitem_top_banner_background_image_filename", Defaults.TopBannerBackgroundImage);
            this.topBanner.setBackgroundImage(bannerBackground);
            
            int textColor = this.screen.contentManager.getIntSetting("contentitem_top_banner_text_color", -1);
            this.topBanner.setColor(textColor);
            
            int textSize = this.screen.contentManager.getIntSetting("contentitem_top_banner_text_size", 16);
            this.topBanner.setTitleTextSize((float)textSize);
            this.topBanner.setTextSize(textSize);
            
            int subtitleTextSize = this.screen.contentManager.getIntSetting("contentitem_top_banner_subtext_size", -1);
            if (subtitleTextSize != -1)
            {
                this.topBanner.setSubtitleTextSize(subtitleTextSize);
            }
            
            int bannerHeight = this.screen.contentManager.getIntSetting("contentitem_top_banner_height_in_dips", -1);
            if (bannerHeight!=-1)
            {
                this.topBanner.setBannerHeight(context, bannerHeight);
            }
            
            int textPadding = this.screen.contentManager.getIntSetting("contentitem_top_banner_padding_left_dips", 5);
            this.topBanner.setTextPadding(context, textPadding);
            
            int iconPadding = this.screen.contentManager.getIntSetting("contentitem_top_banner_icon_padding_dips", 5);
            this.topBanner.setIconPadding(context, iconPadding);            
            
            // useGuideIcon is assigned only here, so it keeps its default false whenever the
            // banner is disabled.
            this.useGuideIcon = this.screen.contentManager.getBooleanSetting("contentitem_top_banner_use_guide_icon", true);
        }
        else 
        {
            // With the banner off, the header is optional through a setting that defaults to true.
            // It takes the same id 91, so the carousel rule below works for either view.
            this.topBanner = null;
            if (this.screen.contentManager.getBooleanSetting("application_header_content_item",true))
            {
                this.headerView = new ContentHeaderView(context, this.screen.contentManager);
                this.headerView.setId(91);
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.BELOW, 19);
                this.headerView.setLayoutParams(layoutParams);
                this.container.addView(this.headerView);
            }
            else
            {
                this.headerView = null;
            }
        }

		this.carousel = new WidgetImageCarousel(context);
		this.carousel.setId(37);
		layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Id 91 exists only if a banner or header was added. Otherwise the carousel anchors to the
		// top of the container.
		if (this.topBanner != null || this.headerView != null)
		{
			layoutParams.addRule(RelativeLayout.BELOW, 91);
		}
		else
		{
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}

		this.carousel.setLayoutParams(layoutParams);
		this.container.addView(this.carousel);
		CarouselItemListener carouselListener = new CarouselItemListener(this);
		this.carousel.setListener(carouselListener);

		
		layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, 
			RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.BELOW, this.carousel.getId());
		
		// create the webView
		this.bodyWebView = new WebView(context);
		this.bodyWebView.setId(41);
		this.bodyWebView.setLayoutParams(layoutParams);
		this.bodyWebView.setVerticalScrollbarOverlay(true);
		this.bodyWebView.setBackgroundColor(Color.TRANSPARENT);
		// JavaScript is enabled for the body page, and a TopScrollWebViewClient bound to the
		// screen receives its page events.
		this.bodyWebView.getSettings().setJavaScriptEnabled(true);
		this.webClient = new TopScrollWebViewClient(screen);
		this.bodyWebView.setWebViewClient(this.webClient);
		this.container.addView(this.bodyWebView);

		// The marker is aligned to the body's top right, so it overlays the corner of the page.
		// Taps go to FavoriteClickListener.
		if (this.showFavorite)
		{
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.BELOW, this.carousel.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_TOP, this.bodyWebView.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, this.bodyWebView.getId());
			this.favoriteView = new WidgetImageView(context);
			this.favoriteView.setId(43);
			this.favoriteView.setLayoutParams(layoutParams);
			this.container.addView(this.favoriteView);
			FavoriteClickListener favoriteListener = new FavoriteClickListener(this);
			this.favoriteView.setOnClickListener(favoriteListener);
		}

		return this.scrollView;
	}
}
