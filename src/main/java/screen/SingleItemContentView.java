/*
 * Narrows the ContentListView map to the current item alone by overriding its two hooks, so
 * updateItems pins just that item with a pin chosen from its categories.
 */
package screen;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import java.util.HashSet;
import java.util.Set;

//	########################################################################################################################
//	########################################################################################################################

public final class SingleItemContentView extends ContentListView
{
	//	----------------------------------------------------------------------------------------------------
	//	Constructor
	//	----------------------------------------------------------------------------------------------------
	
	public SingleItemContentView(ActivityNomadScreen screen) 
	{
		super(screen);
	}
	//	----------------------------------------------------------------------------------------------------
	//	getItemIds
	//	----------------------------------------------------------------------------------------------------
	
	@Override
	protected final Set getItemIds(ActivityNomadScreen screen)
	{
		// A one-element set holding the current item id, autoboxed to Integer as updateItems
		// expects.
		Set itemIds = new HashSet();
		
		itemIds.add(screen.contentManager.getCurrentItemId());
		
		return itemIds;
	}
	
	//	----------------------------------------------------------------------------------------------------
	//	getBitmapId
	//	----------------------------------------------------------------------------------------------------
	
	@Override
	protected final int getBitmapId(ActivityNomadScreen screen)
	{
		// -1 skips the preferred-pin lookup in updateItems, so the pin comes from the item's
		// category or extra categories.
		return -1;
	}
}
