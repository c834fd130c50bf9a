/*
 * Turns a tap on the full-screen image into navigation: the ContentItemTag's index becomes a
 * brochure content item link, which the activity then handles. Views without such a tag, or a null
 * activity, are ignored.
 */
package screen;

import android.view.View;

import com.zenvevik.android.sccvc.NavigationAction;

final class ContentItemClickListener implements View.OnClickListener
{
	final ContentImageSection section;
	
	ContentItemClickListener(ContentImageSection section)
	{
		this.section = section;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (v != null)
		{
			Object tagObj = v.getTag();
			if (tagObj != null)
			{
				if (tagObj instanceof ContentItemTag)
				{
					ContentItemTag tag = (ContentItemTag)tagObj;
					int itemIndex = tag.itemIndex;
					
					if (section.activity != null)
					{
						section.activity.handleUrl(
								section.activity.linkTo(NavigationAction.BrochureContentItem, itemIndex));
					}
				}
			}
		}
	}
}
