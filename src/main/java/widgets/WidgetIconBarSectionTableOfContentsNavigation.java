/*
 * Navigation bar for a section's table of contents that adds nothing to the content item
 * navigation bar beyond forwarding its two constructors.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

public class WidgetIconBarSectionTableOfContentsNavigation extends WidgetIconBarContentItemNavigation {

	public WidgetIconBarSectionTableOfContentsNavigation(Context context, AttributeSet attrs) { super(context, attrs); }
	public WidgetIconBarSectionTableOfContentsNavigation(ActivityNomadScreen activityInstance, Context context) { super(activityInstance, context); }

}
