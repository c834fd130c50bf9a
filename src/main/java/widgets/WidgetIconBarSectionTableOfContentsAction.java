/*
 * Action bar for a section's table of contents that replaces the parent's item tracking with its
 * own map, sponsor and proximity views. All three add methods are overridden to call this class's
 * putIconView and record positions in positions2, and the base putIconView is private, so the
 * inherited directions and locate setters find no stored views on this bar. The map label and
 * selection follow the parent's rule but use mapLabel2 and mapSelected2. Sponsor and proximity
 * icons are shown, hidden or dimmed through the views captured when they were added.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import java.util.ArrayList;

public class WidgetIconBarSectionTableOfContentsAction extends WidgetIconBarContentItemAction {
	
	// ---------------------------
	// Children components
	// ---------------------------

	private ImageView mapView2 = null;		private String mapLabel2;		private boolean mapSelected2;
	ArrayList positions2;
	private ImageView sponsorView;			private String sponsorLabel;
	private ImageView proximityView; //clickable state stored in Tag

	public WidgetIconBarSectionTableOfContentsAction(Context context, AttributeSet attrs) {
		super(context, attrs);
		// positions2 has no initializer, so without this call it would be null and the first
		// successful add would throw a NullPointerException.
		resetState();
	}
	
	public WidgetIconBarSectionTableOfContentsAction(ActivityNomadScreen activityInstance, Context context) {
		super(activityInstance, context);
		resetState();
	}

	// ------------------------------------------------------------------------------------------------------
	// Private Methods
	// ------------------------------------------------------------------------------------------------------
	private void	putIconView(IconBarItem which, ImageView view) {
		switch (which) {
			case IconBarMap: {
				mapView2 = view;
				mapSelected2 = true;
				mapLabel2 = null;
				break;
			}
			// Both proximity variants share one slot, so whichever was added last is the view
			// setProximityEnabled acts on.
			case IconBarProximity:
			case IconBarProximityEnabled:
				proximityView = view;
				break;
			case IconBarSponsor:
				sponsorView = view;
				break;
			default:
				break;
		}
	}

	private void	resetState() {
		mapView2 = null;
		mapLabel2 = null;
		mapSelected2 = false;
		
		positions2 = new ArrayList();
		
		sponsorView = null;
		sponsorLabel = null;

		proximityView = null;
	}
	
	// ------------------------------------------------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------------------------------------------------
	@Override
	public final void	setMapLabel(String label) {
		// Save it for later.  If the map is currently selected, make sure to reflect the change
		mapLabel2 = label;
		if (mapView2 != null) {
			if (mapSelected2) {
				setViewData(mapView2, mapLabel2);
			} else {
				setViewData(mapView2, null);
			}
		}
	}

	@Override
	public final void	setMapSelected(boolean mapSelected) {
		this.mapSelected2 = mapSelected;
		// Reflect the status change in the UI
		if (mapView2 != null) {
			if (mapSelected) {
				mapView2.setAlpha(255);
				setViewData(mapView2, mapLabel2);
			} else {
				mapView2.setAlpha(100);
				setViewData(mapView2, null);
			}
		}
	}

	@Override
	public final boolean addLeftItem(IconBarItem item, Object payload){
		ImageView curView = addIcon(IconBarPosition.IconBarLeft, item, payload);
		putIconView(item, curView);
		boolean added = (curView != null);

		if(added) { positions2.add(IconBarPosition.IconBarLeft);}
		return added;
	}
	
	/** Hides the sponsor view and clears its data */
	public final void	hideSponsor() {
		if(sponsorView != null) {
			// Alpha 0 together with GONE hides the icon and frees its space; the data is cleared
			// so a later showSponsor sets it fresh.
			sponsorView.setAlpha(0);
			sponsorView.setVisibility(View.GONE);
			setViewData(sponsorView, null);
		}
	}

	/** Shows the sponsor view with the given label */
	public final void showSponsor(String label) {
		// With no sponsor icon added, the label is not saved either.
		if (sponsorView != null) {
			sponsorLabel = label;
			setViewData(sponsorView, sponsorLabel);

			sponsorView.setAlpha(255);
			sponsorView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final boolean addCenterItem(IconBarItem item, Object payload) {
		ImageView curView = addIcon(IconBarPosition.IconBarCenter, item, payload);
		putIconView(item, curView);
		boolean added = (curView != null);
		
		if(added) { positions2.add(IconBarPosition.IconBarCenter);}
		return added; 
	}
	
	@Override
	public final boolean addRightItem(IconBarItem item, Object payload) {
		ImageView curView = addIcon(IconBarPosition.IconBarRight, item, payload);
		putIconView(item, curView);
		
		boolean added = (curView != null);

		if(added) { positions2.add(IconBarPosition.IconBarRight);}
		return added;

	}
	
	/**
	 * Makes the proximity icon visible first, then sets alpha 255 when enabled and 100 when not.
	 * Clickability goes into the view's IconBarItemTag rather than setClickable, and is left
	 * unchanged when the tag is of another type.
	 */
	public final void setProximityEnabled(boolean enabled) {
		int alpha = 100;
		if (proximityView != null) {
			proximityView.setVisibility(View.VISIBLE);	//Make sure the user can see options
			if (enabled) alpha = 255;
			proximityView.setAlpha(alpha);
			Object tag = proximityView.getTag();
			if (tag instanceof IconBarItemTag) { ((IconBarItemTag)tag).clickable = enabled; }
		}
	}
	
}
