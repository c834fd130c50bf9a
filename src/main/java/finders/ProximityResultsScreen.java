package finders;

import app.content.SortedIndex;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;

import screen.ProximityIndexScreen;

import widgets.IconBarItem;
import widgets.WidgetIconBarSectionTableOfContentsAction;

/**
 * Results screen over the results index A to Z. Unlike the sorted variant, it enables the header;
 * its proximity icon switches to the nearest-first order.
 */
public final class ProximityResultsScreen extends ProximityIndexScreen
{
	public ProximityResultsScreen(String screenTitle, ActivityNomadScreen activity)
	{
		super(screenTitle, activity);
	}

	@Override
	public final SortedIndex buildContent(ActivityNomadScreen activity)
	{
		return hostActivity.contentManager.getResultsIndex(activity);
	}

	@Override
	protected final void onActionCreated(WidgetIconBarSectionTableOfContentsAction action)
	{
		String caption = hostActivity.linkTo(NavigationAction.CategoryFinderResultsProximitySorted, 0);

		action.addCenterItem(IconBarItem.IconBarProximity, caption);
	}

	@Override
	protected final String getMapTitle(ActivityNomadScreen activity)
	{
		return activity.linkTo(NavigationAction.CategoryFinderListMap, 0);
	}

	@Override
	protected final boolean isHeaderEnabled()
	{
		return true;
	}
}
