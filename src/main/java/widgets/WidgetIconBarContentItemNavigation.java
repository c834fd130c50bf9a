/*
 * Top navigation bar for a content item, built on the top icon bar. Icons are placed through the
 * inherited addIcon. Center adds are recorded in positions, while left adds only report whether a
 * view was created.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import java.util.ArrayList;

public class WidgetIconBarContentItemNavigation extends WidgetIconTopBar {

	// ---------------------------
	// Children components
	// ---------------------------
	private Button titleButton = null;

	ArrayList positions = new ArrayList();
	
	public WidgetIconBarContentItemNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WidgetIconBarContentItemNavigation(ActivityNomadScreen activityInstance, Context context) {
		super(activityInstance, context);
	}

	// ------------------------------------------------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------------------------------------------------
	public final void	setTitle(String name) {
		// Changes the text only when a title button is set; otherwise the call does nothing.
		if (titleButton != null) {
			titleButton.setText(name);
		}
	}
	
	
	public final boolean addLeftItem(IconBarItem item, Object payload) {
		// Returns true when addIcon produced a view; unlike addCenterItem, the position is not
		// recorded.
		return addIcon(IconBarPosition.IconBarLeft, item, payload) != null;
	}

	public final boolean addCenterItem(IconBarItem item, Object payload) {
		ImageView curView = addIcon(IconBarPosition.IconBarCenter, item, payload);
		switch (item) {
			default:
				break;
		}

		boolean added = (curView != null);
		
		if(added) { positions.add(IconBarPosition.IconBarCenter);}
		return added;
	}
	
	// -----------------------------------------------------------
	// Core Object Methods
	// -----------------------------------------------------------
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizing is left entirely to the top bar's measurement.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
