/*
 * Plots points and markers on the activity's MapView through one ItemOverlay. The constructor
 * loads the default pin artwork, and the widget is ready only if it loads; otherwise every add is
 * ignored. Each add grows a bounding box of microdegree coordinates. zoomToFit centres the map on
 * that box, zooms to its span and attaches the overlay. The MapView is fetched on the first call
 * to zoomToFit, setStreetMode or notifyChanged.
 */
package map.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.zenvevik.android.sccvc.ActivityNomadScreen;

import app.assets.AssetLoader;
import app.config.BitmapUtils;

import java.util.Iterator;
import java.util.List;

public final class MapViewWidget extends MapOverlayBase {
	private boolean ready;
	private ItemOverlay overlay;
	
	/**
	 * Bounding box of the added points in microdegrees, e.g. 51500000 for 51.5 degrees.
	 */
	private int minLatE6;
	private int maxLatE6;
	private int minLngE6;
	private int maxLngE6;
	private int pointCount;
	/**
	 * Zoom used when only one point exists. The constructor replaces it with the
	 * google_maps_default_single_point_zoom setting, default 11.
	 */
	private int zoomLevel = 1;
	private List overlays;
	
	private MapView mapView = null;
	private boolean initialized = false;
	
	
	public MapViewWidget(ActivityNomadScreen activity) {
		super(activity);
		
		String defaultImgPath = activity.contentManager.getSetting("google_maps_default_image", "platform/artwork/pin.png");
		
		AssetLoader loader = null;
		Bitmap bitmap = null;
		
		loader = activity.contentManager.getAssetLoader();
		if (loader != null) {
			bitmap = loader.loadArtwork(loader.findAsset(defaultImgPath));
			
			if (bitmap != null) {
				BitmapDrawable bDrawable = new BitmapDrawable(bitmap);
				this.overlay = new ItemOverlay(bDrawable);
				this.overlay.setActivity(activity);
				this.ready = true;
				this.resetBounds();
			}
		}
		
		this.zoomLevel = activity.contentManager.getIntSetting("google_maps_default_single_point_zoom", 11);
	}
	
	/**
	 * The first point after resetBounds sets every bound, because the minimums start at
	 * Integer.MAX_VALUE and the maximums at Integer.MIN_VALUE.
	 */
	private void addMarkerInternal(Object data, int lat, int lng, Bitmap bitmap, String name, String desc, boolean flagged) {
		GeoPoint point = new GeoPoint(lat, lng);

		if (this.ready) {
			if (lat > this.maxLatE6) {
				this.maxLatE6 = lat;
			}
			if (lat < this.minLatE6) {
				this.minLatE6 = lat;
			}
			
			if (lng > this.maxLngE6) {
				this.maxLngE6 = lng;
			}
			if (lng < this.minLngE6) {
				this.minLngE6 = lng;
			}
			
			name = BitmapUtils.fixHtmlEntities(name);
			desc = BitmapUtils.fixHtmlEntities(desc);
			
			MarkerItem marker = new MarkerItem(point, name, desc);
			marker.setData(data);
			// A flagged marker opens a balloon when tapped; an unflagged one does not.
			marker.setFlagged(flagged);
			
			// A per-marker bitmap overrides the overlay's default pin.
			if (bitmap != null) {
				Drawable mark = new BitmapDrawable(bitmap);
				marker.setMarker(ItemOverlay.withCenterBottomBounds(mark));
			}
			
			this.overlay.addItem(marker);
			this.pointCount++;
		}		
	}
	
	/**
	 * Marks the widget initialized even when no MapView is found, so the lookup is not retried.
	 */
	private void ensureMapView() {
		if (this.activity != null) {
			this.mapView = this.activity.getMapView();
			
			if (this.mapView != null) {
				this.mapView.setBuiltInZoomControls(true);
				this.overlays = this.mapView.getOverlays();
				
				if (this.ready) {
					this.overlay.setMapView(this.mapView);
				}
			}
		}
		
		this.initialized = true;
	}
	
	private void resetBounds() {
		this.pointCount = 0;
		this.minLatE6 = Integer.MAX_VALUE;
		this.maxLatE6 = Integer.MIN_VALUE;
		this.minLngE6 = Integer.MAX_VALUE;
		this.maxLngE6 = Integer.MIN_VALUE;
	}
	
	/**
	 * Hides every balloon, then empties the map's whole overlay list, not only this widget's
	 * overlay. It reads the list that ensureMapView saved, so one of the methods that call
	 * ensureMapView must have run first.
	 */
	public final void refresh() {
		List overlays = this.overlays;
		Iterator iter = overlays.iterator();
		while (iter.hasNext()) {
			Overlay o = (Overlay)iter.next();
			if (o instanceof BalloonOverlay) {
				BalloonOverlay o2 = (BalloonOverlay)o;
				if (o2.balloon != null) {
					o2.balloon.setVisibility(View.GONE);
				}
			}
		}
		
		this.overlays.clear();
		
		if (this.ready) {
			this.overlay.clearItems();
			this.resetBounds();
		}
	}
	
	/**
	 * margin is a percentage added to each span. Example: a latitude span of 2,000,000 with margin
	 * 20 becomes 2,400,000.
	 */
	public final void zoomToFit(int margin) {
		if (!this.initialized) {
			this.ensureMapView();
		}
		
		if (this.mapView != null && this.ready) {
			if (this.pointCount > 0) {
				
				MapController controller = this.mapView.getController();
				if (controller != null) {
					// The centre is the mean of the bounds; 51,000,000 and 52,000,000 give
					// 51,500,000.
					int lat = this.maxLatE6 + this.minLatE6;
					lat = lat / 2;
					
					int lng = this.maxLngE6 + this.minLngE6;
					lng = lng / 2;
					
					GeoPoint centre = new GeoPoint(lat, lng);
					
					controller.setCenter(centre);
					
					if (this.pointCount > 1) {
						int latSpan = this.maxLatE6 - this.minLatE6;
						int lngSpan = this.maxLngE6 - this.minLngE6;
						latSpan += ((latSpan * margin) / 100);
						lngSpan += ((lngSpan * margin) / 100);
						controller.zoomToSpan(latSpan, lngSpan);
					}
					else { 
						controller.setZoom(this.zoomLevel);
					}
				}
					
				// The overlay is attached only when at least one point exists; refresh removes it
				// again.
				this.overlays.add(this.overlay);
			}
			this.mapView.invalidate();
		}
	}

	/**
	 * Adds an unflagged marker with no text or data, so tapping it opens no balloon.
	 */
	public final void addPoint(int lat, int lng, Bitmap bitmap) {
		this.addMarkerInternal(null, lat, lng, bitmap, null, null, false);
	}

	public final void addMarker(Object data, int lat, int lng, Bitmap bitmap, String name, String desc) {
		this.addMarkerInternal(data, lat, lng, bitmap, name, desc, true);
	}

	public final void setStreetMode() {
		if (!this.initialized) {
			this.ensureMapView();
		}
		
		if (this.mapView != null) {
			this.mapView.setSatellite(false);
		}
	}

	/**
	 * A view can have only one parent, so the MapView is removed from its current container before
	 * it is added to this widget.
	 */
	public final void notifyChanged() {
		if (!this.initialized) {
			this.ensureMapView();
		}
		
		if (this.mapView != null) {
			ViewGroup container = (ViewGroup)this.mapView.getParent();			
		
			if (container != null) {
				container.removeView(this.mapView);
			}
			
			this.addView(this.mapView);
		}
	}
}
