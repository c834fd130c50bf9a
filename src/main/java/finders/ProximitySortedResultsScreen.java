/*
 * Results screen over the proximity-sorted index; its center icon shows the proximity mode as
 * enabled and links to the unsorted results, and its map title links to the list map.
 */
package finders;

import app.content.SortedIndex;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;

import screen.ProximityIndexScreen;

import widgets.IconBarItem;
import widgets.WidgetIconBarSectionTableOfContentsAction;

public final class ProximitySortedResultsScreen extends ProximityIndexScreen
{
	public ProximitySortedResultsScreen(String screenTitle, ActivityNomadScreen activity)
	{
		super(screenTitle, activity);
	}

	@Override
	public final SortedIndex buildContent(ActivityNomadScreen activity)
	{
		return hostActivity.contentManager.getProximitySortedIndex(activity);
	}

	@Override
	protected final void onActionCreated(WidgetIconBarSectionTableOfContentsAction action)
	{
		// The caption targets CategoryFinderResults rather than the proximity-sorted action.
		String caption = hostActivity.linkTo(NavigationAction.CategoryFinderResults, 0);

		action.addCenterItem(IconBarItem.IconBarProximityEnabled, caption);
	}

	@Override
	protected final String getMapTitle(ActivityNomadScreen activity)
	{
		return activity.linkTo(NavigationAction.CategoryFinderListMap, 0);
	}
}
