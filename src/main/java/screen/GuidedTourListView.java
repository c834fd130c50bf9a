/*
 * A map screen for the current guided tour that pins each ready stop with a numbered pin, adds the
 * current location when locating is on, and frames the result. createContent must run before
 * refreshTourStops to create tourMapView and read spanPercent. createBottomBar must also run
 * before it, to create locate_indicator. refreshTourStops refreshes the map and then adds every
 * marker again on each call.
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

import java.util.ArrayList;
import java.util.Iterator;

public final class GuidedTourListView extends LayoutScreen
{
	//	----------------------------------------------------------------------------------------------------
	//	Private fields
	//	----------------------------------------------------------------------------------------------------

	private   MapOverlayBase  tourMapView = null;
	private   LocationIndicatorWidget		 locate_indicator;
	/**
	 * Margin percentage handed to zoomToFit, read in createContent.
	 */
	private   int spanPercent;
	//	----------------------------------------------------------------------------------------------------
	//	Public constructor
	//	----------------------------------------------------------------------------------------------------
	
	public GuidedTourListView(ActivityNomadScreen screen)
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
	//	refreshTourStops
	//	----------------------------------------------------------------------------------------------------
	
	public final void refreshTourStops(ActivityNomadScreen screen)
	{
		tourMapView.refresh();
		
		// The current item is taken to be the tour, and its guide ids give the stops in list
		// order.
		int tourId = screen.contentManager.getCurrentItemId();
		ContentItem tour = screen.contentManager.getContentItem(tourId);
		ArrayList stopIds = tour.getGuideIds();
		
		// Counts every stop, ready or not, so pin numbers follow list position: stops [a, b not
		// ready, c] get pins 1 and 3.
		int stopNumber = 0;
		boolean hasAnyLocation = false;
		boolean lookForLocation = this.screen.contentManager.isLocating();
		
		for (Iterator iter = stopIds.iterator(); iter.hasNext();)
		{
			int stopId = ((Integer) iter.next()).intValue();
			stopNumber++;
			
			ContentItem stop = screen.contentManager.getContentItem(stopId);
			
			// Only ready stops get a marker and set hasAnyLocation.
			if (stop.isReady())
			{			
				int latitude1E6  = stop.getLatitude();
				int longitude1E6 = stop.getLongitude();
				Bitmap pinImage = screen.contentManager.getTourStopPin(stopNumber);
				
				// Each marker links to the GuidedTourStop action for this stop's id.
				String link = screen.linkTo(NavigationAction.GuidedTourStop, stop.id);
				
                tourMapView.addMarker(link, latitude1E6, longitude1E6,
        		pinImage, stop.getTitle(), stop.getSubtitle());
                
				hasAnyLocation = true;
			}
		}
		
		// The location point appears only if some stop was pinned and locating is on, and is
		// skipped when no fix is available.
		if (hasAnyLocation && lookForLocation)
		{
			Location location = screen.getCurrentLocation();
			if (location != null)
			{
				// Degrees are scaled to microdegree integers and truncated toward zero to match
				// the stop coordinates.
				int latitude1E6  = (int) (location.getLatitude()  * 1e6);
				int longitude1E6 = (int) (location.getLongitude() * 1e6);
				Bitmap pinImage = screen.contentManager.getCurrentLocationPin();

				tourMapView.addPoint(latitude1E6, longitude1E6, pinImage);					
			}
		}

		// The cast fails with a ClassCastException unless the inherited bottomBar holds a
		// WidgetIconBarContentItemAction.
		WidgetIconBarContentItemAction bottomBar = (WidgetIconBarContentItemAction) this.bottomBar;

        if (hasAnyLocation)
        {
            boolean enableMode = screen.isLocationEnabled();
        		String name = screen.contentManager.getLocateLabel();
        		// With pins present, the indicator takes isLocationEnabled as its mode and the
        		// locate label; its alternate bitmap shows while locating.
        		bottomBar.setViewVisibility(locate_indicator, true, enableMode);
        		bottomBar.setViewData(locate_indicator, name);
        		if (lookForLocation)
        		    locate_indicator.showAlternateBitmap();            			
        		else
        			locate_indicator.showPrimaryBitmap(); 
        	}	
    
     	else
        	locate_indicator.setVisibility(View.INVISIBLE);
        
		// Runs even when no stop was pinned, using spanPercent from createContent.
		tourMapView.zoomToFit(spanPercent);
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
		// Stored so refreshTourStops can toggle and hide it; calling refreshTourStops before this
		// would dereference null.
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
		// Uses a default argument of 0 for the span expansion percentage setting.
		spanPercent=screen.contentManager.getIntSetting("google_maps_span_expansion_percentage",0);
		// The only place tourMapView is assigned.
		tourMapView = new MapViewWidget(screen);
		
		return tourMapView;
	}
	
}
