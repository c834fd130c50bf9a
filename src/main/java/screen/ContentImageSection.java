/*
 * Shows the first media image of the current content item full-screen on a black background, and
 * returns no top or bottom bar. createContent builds the image view with a tag and a click
 * listener. loadImage, called afterwards, loads the item's large image and writes the item index
 * into the view's tag, so a tap can open that item. The image view field is set only in
 * createContent, so loadImage depends on it having run first.
 */
package screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.content.ContentItem;

import com.zenvevik.android.parser.MediaRecord;
import com.zenvevik.android.sccvc.ActivityNomadScreen;

import java.util.ArrayList;

public final class ContentImageSection extends LayoutScreen
{
	private ImageView imageView;
	
	private View.OnClickListener clickListener;
	protected ActivityNomadScreen activity;
		
	public ContentImageSection(ActivityNomadScreen screen)
	{
		super(screen);
		this.activity = screen;
		this.clickListener = new ContentItemClickListener(this);
	}
		
	@Override
	protected final View createTopBar()
	{
		return null;
	}
	
	public final void loadImage(ActivityNomadScreen screen)
	{
		int currentItem=screen.contentManager.getCurrentItemId();
		ContentItem item = screen.contentManager.getContentItem(currentItem);
		// Nothing changes when the item has no media or the bitmap fails to load, so the view
		// keeps its previous image and tag.
		if (item.hasMediaItems())
		{
			ArrayList mediaItems = item.getMediaItems();
			if (mediaItems.size() > 0)
			{
				MediaRecord fileRec = (MediaRecord)mediaItems.get(0);
				Bitmap b=screen.loadBitmap("application/content/assets",fileRec.largeFileName);
				{
					if (b!=null)
					{
						imageView.setImageBitmap(b);
						
						// A tag of any other type, or no tag at all, is replaced by a fresh
						// ContentItemTag. An existing ContentItemTag is reused and only its item
						// index is updated.
						boolean isNew=false;
						Object tagObj = imageView.getTag();
						ContentItemTag tag = null;
						if (tagObj != null)
						{
							if (!(tagObj instanceof ContentItemTag))
							{
								isNew = true;
							}
							else
							{
								tag = (ContentItemTag)tagObj;	
							}
						}
						else
						{
							isNew = true;
						}
						if (isNew)
						{
							tag = new ContentItemTag(this);
							imageView.setTag(tag);
						}
						tag.itemIndex = currentItem;
					}
				}
			}
		}
	}

	@Override
	protected final View createBottomBar()
	{
		return null;
	}
	
	@Override
	protected final View createContent()
	{
		Context context = activity.getApplicationContext();
		
		// The tag starts without an item index set, so loadImage must fill it before a tap leads
		// anywhere meaningful.
		ContentItemTag tag = new ContentItemTag(this);
		
		// create the full-screen image panel
		imageView = new ImageView(context);
		RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageView.setLayoutParams(layoutParams);
		imageView.setTag(tag);
		imageView.setOnClickListener(clickListener);
		imageView.setBackgroundColor(Color.BLACK);
		
		return imageView;
	}
	
}
