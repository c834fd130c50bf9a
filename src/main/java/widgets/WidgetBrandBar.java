/*
 * Builds a full-width header bar that, when given a screen, takes a nine-patch background and a
 * centred logo image from the screen's content manager settings. Both constructors that take an
 * attribute set pass a null screen, so bars inflated that way get only the layout parameters and
 * no background or logo. The loaded background is kept in a field so that setBackgroundAlpha can
 * change its alpha later.
 */
package widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.assets.AssetLoader;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import app.config.BitmapUtils;

public class WidgetBrandBar extends WidgetAbstractSuperClass {
    private NinePatchDrawable backgroundDrawable;

    public WidgetBrandBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.configure(null, context);
    }
    public WidgetBrandBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.configure(null, context);
    }
    /**
    @param ActivityNomadScreen screen
    @param android.content.Context context
     */
    public WidgetBrandBar(ActivityNomadScreen screen, final Context context){
        super(context);
        configure(screen, context); 
    }	
    /**
    @param ActivityNomadScreen screen
    @param android.content.Context context
     */
    private final void configure(ActivityNomadScreen screen, Context context) {

        // Every constructor reaches this, so the bar always fills its parent's width and wraps its
        // height around the logo.
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        // The attribute-set constructors never enter this block, which leaves backgroundDrawable
        // null for them.
        if(screen != null) {
            final Resources resources = context.getResources();
            final String packageName = context.getPackageName();

            // The setting names the background resource, with 'logo_background' passed as the
            // default; the drawable is applied only if loadNinePatch returns one.
            String filename = screen.contentManager.getSetting("homescreen_brandbar_background", "logo_background");
            if (filename != null) {
                backgroundDrawable = BitmapUtils.loadNinePatch(resources, filename, packageName);

                if(backgroundDrawable != null) {
                    this.setBackgroundDrawable(backgroundDrawable);
                }
            }

            filename = screen.contentManager.getSetting("homescreen_brandbar_logo_image_filename", "logo_home_brandbar.png");

            final AssetLoader assetLoader = screen.contentManager.getAssetLoader();
            
            if (filename != null && assetLoader != null) {
	            // The logo height setting, 50 by default, is handed to loadBitmap as the target
	            // height.
	            int imageHeight = screen.contentManager.getIntSetting("homescreen_brandbar_logo_height", 50);
	            final Bitmap bitmap = assetLoader.loadBitmap(filename , context, imageHeight);
	            if (bitmap != null) {
	
	            	// Centring in the parent keeps the logo in the middle of the bar at any bitmap
	            	// width, and because the bar wraps its content, the 5-dip top and bottom
	            	// padding sets the bar's height around the logo.
	            	final RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	            	ivParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	            	
					int topPadding = BitmapUtils.dipToPixels(context, 5);
					int bottomPadding = BitmapUtils.dipToPixels(context, 5);
	
	            	final ImageView imageView = new ImageView(context);            
	            	imageView.setImageBitmap(bitmap);
	            	imageView.setPadding(0, topPadding, 0, bottomPadding);
	            	imageView.setLayoutParams(ivParams); 
	            	this.addView(imageView); 
	            }
            }

        }
    }
    
    /**
     * Allows setting the alpha on the background.
     */
    public final void setBackgroundAlpha(int alpha) {
    	// This needs a background loaded by configure; the field stays null for bars built through
    	// the attribute-set constructors.
    	this.backgroundDrawable.setAlpha(alpha);
    }
    
}
