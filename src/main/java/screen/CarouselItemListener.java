/*
 * Forwards a carousel tap to the owning section's screen: a non-null selection is cast to the
 * media record it carries and shown as media.
 */
package screen;

import com.zenvevik.android.parser.MediaRecord;

import widgets.ItemClickListener;

final class CarouselItemListener implements ItemClickListener
{
	final ContentItemSection section;
	
	CarouselItemListener(ContentItemSection section)
	{
		this.section = section;
	}
	
	@Override
	public final void onTagClicked(Object selectedItem)
	{
		if (selectedItem != null)
		{
			MediaRecord record = (MediaRecord)selectedItem;
			section.screen.showMedia(record);
		}
	}
}
