/*
 * Map item that carries an arbitrary data object and a flag. The flag decides whether tapping the
 * item opens a balloon, and ItemOverlay passes string data to the activity as a URL when the
 * balloon is tapped.
 */
package map.widget;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public final class MarkerItem extends OverlayItem {
	/**
	 * Null unless setData is called; ItemOverlay casts non-null data to String.
	 */
	private Object data = null;
	private boolean flagged;
	
	public MarkerItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	public final Object getData() {
		return this.data;
	}
	
	public final void setData(Object data) {
		this.data = data;
	}
	
	public final void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}
	
	public final boolean isFlagged() {
		return this.flagged;
	}
}
