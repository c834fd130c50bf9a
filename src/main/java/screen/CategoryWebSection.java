/*
 * A web content section whose sorted index is the content manager's sub-screen for the current
 * category, fetched again on each buildContent call instead of the base class's null.
 */
package screen;

import app.content.SortedIndex;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

public final class CategoryWebSection extends WebContentSection
{
	public CategoryWebSection(String templateFilename, ActivityNomadScreen screen)
	{
		super(templateFilename, screen);
	}
		
	@Override
	public final SortedIndex buildContent(ActivityNomadScreen screen)
	{
		int categoryId = this.screen.contentManager.getCurrentCategoryId();
		return this.screen.contentManager.getSubScreen(categoryId, screen);
	}
}
