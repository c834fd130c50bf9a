/*
 * A content item screen for a stop on a guided tour. Its top bar replaces the home link with
 * previous and next arrows around a stop information view. Before each item's views are filled,
 * onContentItemLoaded finds the item's position in the current tour's guide id list. From that
 * position it sets the arrows' visibility, their links, the shortened tour title and the stop
 * count.
 */
package screen;

import android.content.Context;
import android.view.View;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;

import java.util.ArrayList;

import app.content.ContentItem;
import app.config.BitmapUtils;
import widgets.IconBarItem;
import widgets.IconBarPosition;
import widgets.WidgetIconBarContentItemNavigation;
import widgets.WidgetTourStopInformation;

public final class TourStopSection extends ContentItemSection
{
	/**
	 * Created in createTopBar and used by onContentItemLoaded, so the top bar must be built before
	 * any item loads.
	 */
	WidgetIconBarContentItemNavigation navigationBar = null;
	private WidgetTourStopInformation stopInfo;
		
	public TourStopSection (String templateFilename, ActivityNomadScreen screen)
	{
		super(templateFilename, screen);
	}
	
	@Override
	public final View createTopBar()
	{
		Context context = this.screen.getApplicationContext();
		
		// the main screen's navigation bar
		this.navigationBar = 
			new WidgetIconBarContentItemNavigation(this.screen, context);
		this.navigationBar.setId(23);

		this.stopInfo = new WidgetTourStopInformation(context);
		this.navigationBar.addViewToSection(
				IconBarPosition.IconBarCenter, this.stopInfo, null);

		this.navigationBar.addIcon(IconBarPosition.IconBarLeft, IconBarItem.IconBarPrevious, null);
		this.navigationBar.addIcon(IconBarPosition.IconBarRight, IconBarItem.IconBarNext, null);
		
		return this.navigationBar;
	}

	@Override
	protected final void onContentItemLoaded(ActivityNomadScreen screen, ContentItem item)
	{
		int tourId = screen.contentManager.getCurrentTourId();

		ContentItem guide = screen.contentManager.getContentItem(tourId);
		
		ArrayList guideIds = guide.getGuideIds();
		// The item's position in the tour, or -1 when it is absent, which hides both arrows. For
		// example, ids [5, 8, 12] with item 8 give index 1, so both arrows show and the subtitle
		// reads Stop 2 of 3.
		int currentIndex = guideIds.indexOf(item.id);
		boolean includeArrows = false;
		boolean hasPreviousStop = false;
		boolean hasNextStop = false;
		if (currentIndex >= 0)
		{
			includeArrows = true;
			if (currentIndex != 0)
			{
				hasPreviousStop = true;
			}
			if (currentIndex < (guideIds.size() - 1))
			{
				hasNextStop = true;
			}
		}
		
		this.navigationBar.setIconVisibility(IconBarItem.IconBarPrevious, 
			includeArrows, hasPreviousStop);
		this.navigationBar.setIconVisibility(IconBarItem.IconBarNext, 
			includeArrows, hasNextStop);

		// Each arrow links to the neighbouring stop's id. The link stays null when that item
		// cannot be found.
		String previousAction = null;
		if (hasPreviousStop)
		{
			int previousIndex = ((Integer)guideIds.get(currentIndex-1)).intValue();
			ContentItem previousItem = screen.contentManager.getContentItem(previousIndex);
			if (previousItem != null)
			{
				previousAction = screen.linkTo(NavigationAction.GuidedTourStop, previousItem.id);
			}
		}
		this.navigationBar.setIconData(IconBarItem.IconBarPrevious, previousAction);
		
		String nextAction = null;
		if (hasNextStop)
		{
			int nextIndex = ((Integer)guideIds.get(currentIndex+1)).intValue();
			ContentItem nextItem = screen.contentManager.getContentItem(nextIndex);
			if (nextItem != null)
			{
				nextAction = screen.linkTo(NavigationAction.GuidedTourStop, nextItem.id);
			}
		}
		this.navigationBar.setIconData(IconBarItem.IconBarNext, nextAction);
		
		String nth = "Stop "+Integer.toString(currentIndex+1)+" of "+Integer.toString(guideIds.size());
		// The stop information view links back to the tour item itself through a collapse action.
		String guideAction = screen.linkTo(NavigationAction.CollapseToContentItem, tourId);
		
		String title = BitmapUtils.fixHtmlEntities(guide.getTitle());
		// Titles over 20 characters are cut to 17 characters plus an ellipsis. For example, a
		// 25-character title becomes 20 characters in total.
		if (title.length() > 20)
		{
			title = title.substring(0, 17)+"...";
		}
		
		this.stopInfo.setTitle(title);		
		this.stopInfo.setSubtitle(nth);
		this.navigationBar.setViewData(this.stopInfo, guideAction);
	}

	
}
