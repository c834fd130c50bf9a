/*
 * Toggles the favorite state of the item whose index ContentItemSection stored as an Integer tag
 * on the tapped marker, through the section's screen.
 */
package screen;

import android.view.View;
import android.widget.ImageView;

final class FavoriteClickListener implements View.OnClickListener
{
	final ContentItemSection section;
	
	FavoriteClickListener(ContentItemSection section)
	{
		this.section = section;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (v != null)
		{
			ImageView i = (ImageView)v;
			Object tagObj = i.getTag();
			int index = ((Integer)tagObj).intValue();
			this.section.screen.toggleFavorite(index);
		}
	}
}
