/*
 * Full-screen loading overlay: a half-transparent background image and an indeterminate spinner,
 * both centered. init sets fill-parent layout params on itself and loads the background artwork
 * through the ContentManager's asset loader when one is available. It then adds the image and the
 * progress bar, in that order.
 */
package widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.assets.AssetLoader;
import app.content2.ContentManager;

public class WidgetProgressScreen extends RelativeLayout {

	private Context context = null;
	private ProgressBar progressBar = null;
	private ImageView backgroundView = null;
	
	public WidgetProgressScreen(Context context) {
		super(context);
		init(context);
	}

	public WidgetProgressScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WidgetProgressScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void 	 init(Context context) {
		
		this.context = context;
		
		//Set the layout params of this frame so it fills its parent
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		ContentManager c = ContentManager.getInstanceIfValid();
		Bitmap background = null;
		// Without a valid ContentManager or loader, background stays null and the image view is
		// added empty, so only the spinner shows.
		if (c != null) {
			AssetLoader loader = c.getAssetLoader();
			if (loader != null) {
				background = loader.loadArtwork(loader.findAsset("platform/artwork/progress_backgroup.png"));
			}
		}		

		//Set up the background image
		backgroundView = new ImageView(context);
		if (background != null) { backgroundView.setImageBitmap(background); }
		backgroundView.setAlpha(125);	//Half transparent
		RelativeLayout.LayoutParams bgLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bgLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		backgroundView.setLayoutParams(bgLP);
		this.addView(backgroundView);
		
		//Set up the progress bar
		progressBar = new ProgressBar(this.context);
		// Neither clickable nor focusable, so the spinner takes no input or focus of its own.
		progressBar.setClickable(false);
		progressBar.setFocusable(false);
		progressBar.setIndeterminate(true);
		RelativeLayout.LayoutParams progressLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressLP);
		this.addView(progressBar);
		
		// Moves the bar to the end of the child order so it draws over the background image, which
		// is centered in the same spot.
		progressBar.bringToFront();
		
	}
	
}
