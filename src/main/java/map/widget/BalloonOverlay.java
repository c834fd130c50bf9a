/*
 * Abstract item overlay that shows one shared info balloon above a tapped map item. onTap gets the
 * item from the subclass's createItem. It opens the balloon for a flagged MarkerItem or any other
 * item type, then pans the map to the item. showBalloon builds the BalloonView on first use, hides
 * the balloons of other BalloonOverlays on the same map and pins this one to the item's point.
 * setMapView must be called before any tap or focus change, because both the map view and its
 * controller come from it.
 */
package map.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.zenvevik.android.sccvc.R;

import java.util.Iterator;
import java.util.List;

public abstract class BalloonOverlay extends ItemizedOverlay {
	private MapView mapView = null;
	/**
	 * Always 0 in this class, so the balloon gets no extra bottom padding.
	 */
	private int balloonOffset = 0;
	public BalloonView balloon;
	OverlayItem focusItem;
	int focusIndex;
	private MapController controller;
	private View balloonInner;

	public BalloonOverlay(Drawable marker) {
		super(marker);
	}

	/**
	 * Hook called when the open balloon is tapped; false means not handled. Subclasses override
	 * it.
	 */
	protected boolean onBalloonTap(int index, OverlayItem item) {
		return false;
	}
	
	private void hideBalloon() {
		if (balloon != null) {
			balloon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true when an existing balloon was reused and moved, and false when a new one was
	 * created and added to the map.
	 */
	private boolean showBalloon() {
		boolean existing = false;
		if (balloon == null) {
			balloon = new BalloonView(mapView.getContext(), this.balloonOffset);
			balloonInner = balloon.findViewById(R.id.balloon_inner_layout);
			balloonInner.setOnTouchListener(new BalloonTouchListener(this));
			existing = false;
		} else {
			existing = true;
		}
		
		balloon.setVisibility(View.GONE);
		
		List oList = mapView.getOverlays();
		// With only one overlay on the map, no other balloon can need hiding.
		if (oList.size() > 1) {
			Iterator iter = oList.iterator();
			while (iter.hasNext()) {
				Overlay o = (Overlay)iter.next();
				if (o instanceof BalloonOverlay && o != this) {
					((BalloonOverlay)o).hideBalloon();
				}
			}
		}
		
		if (focusItem != null) {
			balloon.setItem(focusItem);				
		}
		
		GeoPoint point = focusItem.getPoint();
		MapView.LayoutParams params = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, 
				MapView.LayoutParams.WRAP_CONTENT,
				point, 
				MapView.LayoutParams.BOTTOM_CENTER);
		// MODE_MAP ties the balloon to the geographic point, so it moves with the map when it
		// pans.
		params.mode = MapView.LayoutParams.MODE_MAP;

		balloon.setVisibility(View.VISIBLE);
		if (existing) {
			balloon.setLayoutParams(params);
		} else {
			mapView.addView(balloon, params);							
		}		
		
		return existing;
	}
	
	public final void hideAllBalloons() {
		List oList = mapView.getOverlays();
		Iterator iter = oList.iterator();
		while (iter.hasNext()) {
			Overlay o = (Overlay)iter.next();
			if (o instanceof BalloonOverlay) {
				((BalloonOverlay)o).hideBalloon();
			}
		}
	}
	
	public final void setMapView(MapView mapView) {
		this.mapView = mapView;
		
		if (this.mapView != null) {
			this.controller = this.mapView.getController();
		}
	}
	
	protected final boolean onTap(int index) {
		focusIndex = index;
		focusItem = createItem(index);

		boolean handled = false;
		
		if (focusItem instanceof MarkerItem) {
			handled = ((MarkerItem)focusItem).isFlagged();
		}
		else {
			handled = true;
		}
		
		if (handled) {
			this.showBalloon();
			this.controller.animateTo(focusItem.getPoint());
		}
		// The tap is always consumed, even when no balloon opens.
		return true;
	}
	
	public void setFocus(OverlayItem item) {
		focusItem = item;
		
		if (this.focusItem == null) {
			this.hideBalloon();
		}
		else {
			showBalloon();				
		}
	}
	
	public OverlayItem getFocus() {
		return focusItem;
	}
	
}
