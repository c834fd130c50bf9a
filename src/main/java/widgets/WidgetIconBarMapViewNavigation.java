/*
 * Navigation bar for the map view that reuses the content item navigation bar as is, adding only
 * the two constructors it forwards.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

public class WidgetIconBarMapViewNavigation extends WidgetIconBarContentItemNavigation {

	public WidgetIconBarMapViewNavigation(Context context, AttributeSet attrs) { super(context, attrs); }
	public WidgetIconBarMapViewNavigation(ActivityNomadScreen activityInstance, Context context) { super(activityInstance, context); }

}
