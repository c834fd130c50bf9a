package finders;

import app.content.SortedIndex;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;

import screen.ProximityIndexScreen;

import widgets.IconBarItem;
import widgets.WidgetIconBarSectionTableOfContentsAction;

/**
 * Results screen over the results index. Unlike the sorted variant, it enables the header and uses
 * the enabled proximity icon.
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
		String caption = hostActivity.getActionText(NavigationAction.CategoryFinderResults, 0);

		action.addCenterItem(IconBarItem.IconBarProximityEnabled, caption);
	}

	@Override
	protected final String getMapTitle(ActivityNomadScreen activity)
	{
		return activity.getActionText(NavigationAction.CategoryFinderListMap, 0);
	}

	@Override
	protected final boolean isHeaderEnabled()
	{
		return true;
	}
}
