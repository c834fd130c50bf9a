/*
 * Concrete balloon overlay backed by a list of MarkerItems. Items are added one at a time, with
 * populate() after each, and createItem and size read the list. When the balloon of a marker
 * carrying data is tapped, that data goes as a URL string to the activity's handleUrl.
 */
package map.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.zenvevik.android.sccvc.ActivityNomadScreen;

import java.util.ArrayList;

public final class ItemOverlay extends BalloonOverlay {
	private ArrayList items = new ArrayList();
	private ActivityNomadScreen activity = null;
	
	public ItemOverlay(Drawable marker) {
		// Center-bottom bounds put the bottom middle of the pin image on the item's point.
		super(boundCenterBottom(marker));
	}	

	public final void setActivity(ActivityNomadScreen activity) {
		this.activity = activity;
	}
	
	/**
	 * Public wrapper, because boundCenterBottom is protected in ItemizedOverlay and cannot be
	 * called from MapViewWidget.
	 */
	public static android.graphics.drawable.Drawable withCenterBottomBounds(android.graphics.drawable.Drawable drawable) {
		return ItemizedOverlay.boundCenterBottom(drawable);
	}
	
	public final void addItem(MarkerItem marker) {
		this.items.add(marker);
		// populate() has to follow each change to the list so ItemizedOverlay reads size and
		// createItem again.
		this.populate();
	}
	
	@Override
	protected final boolean onBalloonTap(int index, OverlayItem item) {
		MarkerItem marker = (MarkerItem)item;
		boolean result = false;
	
		if (marker != null) {
			Object data = marker.getData();
			if (data != null && this.activity != null) {
				this.activity.handleUrl((String) data);
				result = true;
			}
		}
		
		if (!result) {
			result = super.onBalloonTap(index, marker);
		}		
		
		return result;
	}
	
	public final void clearItems() {
		this.items.clear();
		// Drops the focused index so the overlay no longer points at a removed item.
		this.setLastFocusedIndex(-1);
		super.hideAllBalloons();
	}
	
	@Override
	protected final OverlayItem createItem(int index) {
		return ((MarkerItem)this.items.get(index));
	}

	@Override 
	public final void draw(Canvas canvas, MapView mapView, boolean shadow) { 
		// Every draw pass is forwarded with shadow false, so marker shadows are never drawn.
		super.draw(canvas, mapView, false); 
	} 
	
	public final int size() {
		return this.items.size();
	}

}
