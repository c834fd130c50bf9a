/*
 * Abstract map widget contract: add plain points or tappable markers in microdegree coordinates,
 * clear them with refresh, and frame them with zoomToFit. setStreetMode does nothing unless a
 * subclass overrides it.
 */
package map.widget;

import android.graphics.Bitmap;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import widgets.WidgetAbstractSuperClass;

public abstract class MapOverlayBase extends WidgetAbstractSuperClass {
	protected ActivityNomadScreen activity;
	
	
	public MapOverlayBase(ActivityNomadScreen activity) {
		super(activity.getApplicationContext());
		this.activity = activity;
	}
	
	public abstract void refresh();
	public abstract void zoomToFit(int margin);
	
	public abstract void addPoint(int lat, int lng, Bitmap bitmap);
	public abstract void addMarker(Object data, int lat, int lng, Bitmap bitmap, String name, String desc);
	
	public void setStreetMode() { }
}
