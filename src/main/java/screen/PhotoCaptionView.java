/*
 * A full-screen photo viewer. createContent builds a black layout with a centred block that holds
 * an image view and a caption below it, and bindContent later fills both from the current media
 * record. bindContent relies on createContent having set photoView and captionView. Landscape
 * photos wider than the screen are rotated by 90 degrees before display.
 */
package screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevik.android.parser.MediaRecord;
import com.zenvevik.android.sccvc.ActivityNomadScreen;

public final class PhotoCaptionView extends LayoutScreen
{
	//	----------------------------------------------------------------------------------------------------
	//	Private fields
	//	----------------------------------------------------------------------------------------------------
	
	private widgets.BitmapWidget photoView;
	private TextView captionView;
	private RelativeLayout contentLayout;
	
	//	----------------------------------------------------------------------------------------------------
	//	Constructor
	//	----------------------------------------------------------------------------------------------------
	
	public PhotoCaptionView(ActivityNomadScreen screen)
	{
		super(screen);
	}
	
	//	----------------------------------------------------------------------------------------------------
	//	bindContent
	//	----------------------------------------------------------------------------------------------------
	
	public final void bindContent(ActivityNomadScreen screen)
	{
		// With no current media the views keep whatever they showed before.
		MediaRecord record = screen.contentManager.getCurrentMedia();
		
		if (record != null)
		{
			// Get the width of the screen
			Display display = ((WindowManager) screen.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Width in pixels of the default display in its current orientation.
			int screenWidth = display.getWidth();
			
			// The bitmap is looked up by the record's large file name first and by its file name only if
			// that yields nothing.
			Bitmap photo = screen.loadBitmap("application/content/assets", record.largeFileName);
			if (photo == null)
				photo = screen.loadBitmap("application/content/assets", record.fileName);
			
			if (photo != null)
			{
				// Rotate landscape photos that are wider than the screen
				int cropWidth = photo.getWidth();
				int cropHeight = photo.getHeight();
			
				// Only landscape photos wider than the screen rotate: a 1600x1200 photo on a 480
				// pixel wide screen becomes 1200x1600, while a 400x300 one stays as is.
				if (cropWidth > cropHeight && cropWidth > screenWidth)
				{
					Matrix rotateMatrix = new Matrix();
					rotateMatrix.postRotate(90);
           
					// The filter flag smooths the rotated pixels, and the call returns a new
					// bitmap.
					photo = Bitmap.createBitmap(photo, 0, 0, cropWidth, cropHeight, rotateMatrix, true);
				}
				
				photoView.setImageBitmap(photo);
			}
			
			String caption = record.copyright;
			
			captionView.setText(caption);
			// captionView was added before photoView, so bringing it to the front makes it draw
			// over the photo where they overlap.
			captionView.bringToFront();
		}
	}
	
	//	----------------------------------------------------------------------------------------------------
	//	createContent
	//	----------------------------------------------------------------------------------------------------
	
	@Override
	protected final View createContent()
	{
		Context context = screen.getApplicationContext();
		
		RelativeLayout mainLayout = new RelativeLayout(context);
		// Black full-screen background behind the centred content block.
		RelativeLayout.LayoutParams mainLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainLayout.setBackgroundColor(0xFF000000);
		mainLayout.setLayoutParams(mainLayoutLP);
		
		contentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams contentLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centres the photo and caption as one block on the screen.
		contentLayoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		contentLayout.setLayoutParams(contentLayoutLP);
		
		photoView = new widgets.BitmapWidget(context);
		RelativeLayout.LayoutParams photoViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		photoViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		photoView.setLayoutParams(photoViewLP);
		// The id 23 lets the caption be positioned with a BELOW rule against the photo.
		photoView.setId(23);
		// CENTER_INSIDE shrinks a larger image to fit and leaves a smaller one at its own size.
		photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		captionView = new TextView(context);
		RelativeLayout.LayoutParams captionViewLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		captionViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		captionViewLP.addRule(RelativeLayout.BELOW, 23);
		captionView.setLayoutParams(captionViewLP);
		captionView.setId(37);
		captionView.setTextColor(0xFFFFFFFF);
		captionView.setGravity(Gravity.CENTER_HORIZONTAL);
		// 10 pixel gap above the caption text.
		captionView.setPadding(0, 10, 0, 0);
		
		contentLayout.addView(captionView);
		contentLayout.addView(photoView);
		
		mainLayout.addView(contentLayout);
		
		return mainLayout;
	}
}
