/*
 * Extends the bottom icon bar with per-item state for a content item's action bar. Each add method
 * places an icon through addIcon, hands the resulting view to putIconView so the map, locate,
 * don't-locate and directions views can be found later, and appends the bar position to positions
 * when a view came back. The setters that use those stored views change alpha, clickability or the
 * data shown, and skip any item whose view was never stored. The map label is shown only while the
 * map is selected, so setMapLabel and setMapSelected share mapLabel and mapSelected.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import java.util.ArrayList;

public class WidgetIconBarContentItemAction extends WidgetIconBottomBar {

	// ---------------------------
	// Leveraged components
	// ---------------------------

	private ImageView mapView = null;		private String mapLabel;		private boolean mapSelected;
	private ImageView directionsView;		
	private ImageView locateView;			private ImageView dontLocateView;
	
	/**
	 * Holds one IconBarPosition per successful add, in call order; adding left, then center, then
	 * right gives IconBarLeft, IconBarCenter, IconBarRight.
	 */
	ArrayList positions = new ArrayList();

	public WidgetIconBarContentItemAction(Context context, AttributeSet attrs) { super(context, attrs); }
	public WidgetIconBarContentItemAction(ActivityNomadScreen activityInstance, Context context) { super(activityInstance, context); }

	// ------------------------------------------------------------------------------------------------------
	// Private Methods
	// ------------------------------------------------------------------------------------------------------
	
	// Remembers the view created for the given item
	private void putIconView(IconBarItem which, ImageView view) {
		// Runs even when addIcon returned null, so such a call stores null for that item. Adding
		// the map also marks it selected and clears mapLabel, so a label set before the map was
		// added is dropped.
		switch (which) {
			case IconBarMap: {
				mapView = view;
				mapSelected = true;
				mapLabel = null;
				break;
			}
			case IconBarLocate:
				locateView = view;
				break;
			case IconBarDontLocate:
				dontLocateView = view;
				break;
			case IconBarDirections:
				directionsView = view;
				break;
			default:
				break;
		}
	}

	// ------------------------------------------------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------------------------------------------------
	public void setMapLabel(String label) {
		// Save it for later.  If the map is currently selected, make sure to reflect the change
		mapLabel = label;
		if (mapView != null) {
			// An unselected map keeps its label in mapLabel but shows none; a later
			// setMapSelected(true) puts it back on the view.
			if (mapSelected) {
				setViewData(mapView, mapLabel);
			} else {
				setViewData(mapView, null);
			}
		}
	}
	
	public void setMapSelected(boolean mapSelected) {
		this.mapSelected = mapSelected;
		// Reflect the status change in the UI
		if (mapView != null) {
			// Alpha 255 marks the selected map and 100 dims it; the label is shown or hidden to
			// match, using the value saved by setMapLabel.
			if (mapSelected) {
				mapView.setAlpha(255);
				setViewData(mapView, mapLabel);
			} else {
				mapView.setAlpha(100);
				setViewData(mapView, null);
			}
		}
	}

	public final void setDirectionsLabel(String dirLabel) { if (directionsView != null) { setViewData(directionsView, dirLabel); } }
	
	/**
	 * Both locate icons share one state: enabled gives alpha 255 and accepts clicks, disabled
	 * gives alpha 100 and ignores them.
	 */
	public final void setLocateEnabled(boolean enabled) {
		int alpha = 100;
		if (enabled)
			alpha = 255;
		if (locateView != null) {
			locateView.setClickable(enabled);
			locateView.setAlpha(alpha);
		}
		if (dontLocateView != null) {
			dontLocateView.setClickable(enabled);
			dontLocateView.setAlpha(alpha);
		}
	}
	
	public boolean addLeftItem(IconBarItem item, Object payload) {
		ImageView curView = addIcon(IconBarPosition.IconBarLeft, item, payload);
		putIconView(item, curView);
		
		// The position is recorded only for a view that was actually created, so positions can be
		// shorter than the number of add calls.
		boolean added = (curView != null);

		if(added) { positions.add(IconBarPosition.IconBarLeft);}
		return added;
	}

	public final void setDirectionsEnabled(boolean enabled) {
		int alpha = 100;
		if (enabled) { alpha = 255; }
		if (directionsView != null) {
			directionsView.setClickable(enabled);
			directionsView.setAlpha(alpha);
		}
	}
	
	public boolean addCenterItem(IconBarItem item, Object payload) {
		ImageView curView = addIcon(IconBarPosition.IconBarCenter, item, payload);
		//figure out what view object this is

		putIconView(item, curView);
		boolean added = (curView != null);
		
		if(added) { positions.add(IconBarPosition.IconBarCenter);}
		return added;
	}
	/** Toggles whether or not the directions icon is viewable to the user
	 * @param vis True if the user should be able to see the icon
	 */
	public final void setDirectionsVisible(boolean vis) {
		setIconVisibility(IconBarItem.IconBarDirections, vis, vis);
	}
	public boolean addRightItem(IconBarItem item, Object payload) {
		ImageView curView = addIcon(IconBarPosition.IconBarRight, item, payload);
		putIconView(item, curView);
		boolean added = (curView != null);

		if(added) { positions.add(IconBarPosition.IconBarRight);}
		return added;
	}

}
