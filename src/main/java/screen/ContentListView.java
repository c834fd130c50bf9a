/*
 * A map screen that pins a set of content items, adds the current location when locating is on,
 * and frames all pins. LayoutScreen's create hooks must run before updateItems: createContent sets
 * mapView and spanPercent, and createBottomBar sets locate_indicator, and updateItems uses both.
 * updateItems takes its items and preferred pin from getItemIds and getBitmapId, which subclasses
 * override to change what is shown.
 */
package screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.View;

import app.content.ContentItem;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;
import map.widget.MapOverlayBase;
import map.widget.MapViewWidget;
import widgets.IconBarItem;
import widgets.IconBarPosition;
import widgets.LocationIndicatorWidget;
import widgets.WidgetIconBarContentItemAction;
import widgets.WidgetIconBarMapViewNavigation;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class ContentListView extends LayoutScreen
{
	//	----------------------------------------------------------------------------------------------------
	//	Private fields
	//	----------------------------------------------------------------------------------------------------

	private   MapOverlayBase  mapView = null;
	private   LocationIndicatorWidget		 locate_indicator;
	/**
	 * Percentage margin passed to zoomToFit, read from settings in createContent with a default
	 * argument of 0.
	 */
	private   int spanPercent;
	//	----------------------------------------------------------------------------------------------------
	//	Public constructor
	//	----------------------------------------------------------------------------------------------------
	
	public ContentListView(ActivityNomadScreen screen)
	{
		super(screen);
	}
	
	//	----------------------------------------------------------------------------------------------------
	//	createTopBar
	//	----------------------------------------------------------------------------------------------------
	
	@Override
	public final View createTopBar()
	{
		Context context = screen.getApplicationContext();
		WidgetIconBarMapViewNavigation topBar = new WidgetIconBarMapViewNavigation(screen, context);
		topBar.setId(23);
		
		String title = screen.linkTo(NavigationAction.HomeScreen, 0);
		screen.contentManager.getTitle();
		topBar.addLeftItem(IconBarItem.IconBarHome, title);
		
		return topBar;
	}
	
	//	----------------------------------------------------------------------------------------------------
	//	getItemIds
	//	----------------------------------------------------------------------------------------------------
	
	protected Set getItemIds(ActivityNomadScreen screen)
	{
		// By default, the ids recorded as visited; each element must be an Integer for the cast in
		// updateItems.
		return screen.contentManager.getVisitedIds();
	}
	
	//	----------------------------------------------------------------------------------------------------
	//	getBitmapId
	//	----------------------------------------------------------------------------------------------------
	
	protected int getBitmapId(ActivityNomadScreen screen)
	{
		// Selected id used as the preferred pin bitmap key; updateItems treats -1 as no
		// preference.
		return screen.contentManager.getSelected();
	}
	
	//	----------------------------------------------------------------------------------------------------
	//	createBottomBar
	//	----------------------------------------------------------------------------------------------------
	
	@Override
	public final View createBottomBar()
	{
		Context context = screen.getApplicationContext();
		
		WidgetIconBarContentItemAction bottomBar = new WidgetIconBarContentItemAction(screen, context);
		bottomBar.setId(31);
		
		screen.contentManager.getTitle();
		// Kept in a field because updateItems later shows, hides and switches this toggle.
		locate_indicator = bottomBar.addToggleIcon(IconBarPosition.IconBarLeft, IconBarItem.IconBarLocate, IconBarItem.IconBarDontLocate);		
		
		String title = screen.linkTo(NavigationAction.GoBackOneScreen, 0);
		bottomBar.addRightItem(IconBarItem.IconBarListView, title);
				
		return bottomBar;
	}
	
	//	----------------------------------------------------------------------------------------------------
	//	createContent
	//	----------------------------------------------------------------------------------------------------
	
	@Override
	public final View createContent()
	{
		spanPercent=screen.contentManager.getIntSetting("google_maps_span_expansion_percentage",0);
		// mapView is created only here, so calling updateItems before createContent would throw a
		// NullPointerException.
		mapView = new MapViewWidget(screen);
		
		return mapView;
	}
	
	//	----------------------------------------------------------------------------------------------------
	//	Interface methods
	//	----------------------------------------------------------------------------------------------------
	
	public final void updateItems(ActivityNomadScreen screen)
	{
		// Refreshing clears the overlays and resets the bounds, so old pins do not widen the new
		// zoom area.
		mapView.refresh();

		Collection itemIds = getItemIds(screen);
		int bitmapId = getBitmapId(screen);
		
		boolean hasAnyLocation = false;
		// Read once, so the pin loop, the location point and the indicator all see the same
		// locating state.
		boolean lookForLocation = this.screen.contentManager.isLocating();

		for (Iterator iter = itemIds.iterator(); iter.hasNext();)
		{
			int itemId = ((Integer)iter.next()).intValue();
			ContentItem record = screen.contentManager.getContentItem(itemId);

			// Items that are not ready get no pin and do not count towards hasAnyLocation.
			if (record.isReady())
			{
				int latitude1E6  = record.getLatitude();
				int longitude1E6 = record.getLongitude();
				Bitmap pinImage = null;
				
				// Pins are chosen in this order: the preferred bitmap, then the item's category,
				// then each extra category until one returns a bitmap. For example, with bitmapId
				// -1, category 4 without a pin and extras [-1, 7], the pin of 7 is used.
				if (bitmapId != -1)
					pinImage = screen.contentManager.getPinBitmap(bitmapId);
				
				// Fall back to the pin of the item's category, then of its extra categories
				if (pinImage == null)
				{
					int categoryId = record.getCategory();
					
					if (categoryId != -1)
						pinImage = screen.contentManager.getPinBitmap(categoryId);
				
					if (pinImage == null) 
					{
						Iterator it = record.getExtraCategories().iterator();
						
						while ((pinImage == null) && (it.hasNext())) {
							
							// Unboxing means the extras must be Integer values; a null entry would
							// throw.
							int catId = (Integer)it.next();
	
							if (catId != -1)
								pinImage = screen.contentManager.getPinBitmap(catId);						
						}
					}	
				}
				
				// The marker carries a link built for the ContentItem action and this record's id.
				String link = screen.linkTo(NavigationAction.ContentItem, record.id);
				
                mapView.addMarker(link, latitude1E6, longitude1E6,
          		pinImage, record.getTitle(), record.getSubtitle());
				hasAnyLocation = true;
			}
		}
		
		// The user's position is added only alongside at least one pin, so a map with no pins
		// stays empty.
		if (hasAnyLocation && lookForLocation)
		{
			Location location = screen.getCurrentLocation();
			if (location != null)
			{
				// Converts degrees to the same microdegree integers as the pins, truncating toward
				// zero, e.g. -0.1234567 becomes -123456.
				int latitude1E6  = (int) (location.getLatitude()  * 1e6);
				int longitude1E6 = (int) (location.getLongitude() * 1e6);
				Bitmap pinImage = screen.contentManager.getCurrentLocationPin();

				mapView.addPoint(latitude1E6, longitude1E6, pinImage);					
			}
		}
		
      // The cast requires the inherited bottomBar field to hold a WidgetIconBarContentItemAction,
      // otherwise a ClassCastException is thrown.
      WidgetIconBarContentItemAction bottomBar = (WidgetIconBarContentItemAction) this.bottomBar;

            if (hasAnyLocation)
            {
            boolean enableMode = screen.isLocationEnabled();
        		String name = screen.contentManager.getLocateLabel();
        		// Shown whenever any pin exists, with isLocationEnabled passed as the mode; the
        		// alternate bitmap appears while locating and the primary one otherwise.
        		bottomBar.setViewVisibility(locate_indicator, true, enableMode);
        		bottomBar.setViewData(locate_indicator, name);
        		if (lookForLocation)
        		    locate_indicator.showAlternateBitmap();            			
        		else
        			locate_indicator.showPrimaryBitmap(); 
        	}	
        
         	else
            	locate_indicator.setVisibility(View.INVISIBLE);
            
		// Zooms to the pin bounds, widened by the margin.
		mapView.zoomToFit(spanPercent);
	}
	
}
