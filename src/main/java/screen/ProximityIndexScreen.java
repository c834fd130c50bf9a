/*
 * Shows the full item index in one of two modes fixed at construction. When sorted, buildContent
 * takes the content manager's getHomeScreen list, otherwise getScreenFor. onActionCreated adds a
 * center proximity icon that links to the other mode's screen, so each tap opens the index in the
 * opposite order.
 */
package screen;

import app.content.SortedIndex;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;
import widgets.IconBarItem;
import widgets.WidgetIconBarSectionTableOfContentsAction;

/**
 * The full index: every item A to Z, or nearest first, with the proximity icon to switch between
 * the two orders.
 */
public class ProximityIndexScreen extends WebContentSection
{
	protected final ActivityNomadScreen hostActivity;
	private final boolean sorted;

	/**
	 * Builds the unsorted mode, whose icon links to the proximity-sorted screen.
	 */
	public ProximityIndexScreen(String templateFilename, ActivityNomadScreen activity)
	{
		this(templateFilename, activity, false);
	}

	public ProximityIndexScreen(String templateFilename, ActivityNomadScreen activity, boolean sorted)
	{
		super(templateFilename, activity);
		this.hostActivity = activity;
		this.sorted = sorted;
	}

	@Override
	public SortedIndex buildContent(ActivityNomadScreen activity)
	{
		return sorted ? activity.contentManager.getHomeScreen(activity) : activity.contentManager.getScreenFor(activity);
	}

	@Override
	protected void onActionCreated(WidgetIconBarSectionTableOfContentsAction action)
	{
		// The sorted mode shows the enabled icon and links back to FullIndex, so the two links
		// toggle between the modes.
		if (sorted)
			action.addCenterItem(IconBarItem.IconBarProximityEnabled,
					hostActivity.linkTo(NavigationAction.FullIndex, 0));
		else
			action.addCenterItem(IconBarItem.IconBarProximity,
					hostActivity.linkTo(NavigationAction.FullIndexProximitySorted, 0));
	}

	@Override
	protected String getMapTitle(ActivityNomadScreen activity)
	{
		return activity.linkTo(NavigationAction.FullIndexMap, 0);
	}
}
