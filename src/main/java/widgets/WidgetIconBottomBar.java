/*
 * Bottom icon bar that skins itself and sizes its icons from the screen's content settings. Each
 * constructor runs the base bar constructor, then configure loads a nine-patch background named by
 * the IconBarBottomTextureFile setting, with bottom_banner as the default name. setupIcons reads
 * the bottom icon height and padding settings and passes them to the base bar.
 */
package widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import app.config.BitmapUtils;

public class WidgetIconBottomBar extends WidgetIconBar {

	/**
	 * Inflated from a layout, the screen is the context the bar was inflated with.
	 */
	public WidgetIconBottomBar(Context context, AttributeSet attrs) { super(context, attrs); configure(getScreen(), context); }
	public WidgetIconBottomBar(ActivityNomadScreen activityInstance, Context context) { super(activityInstance, context); configure(activityInstance, context); }

	// ------------------------------------------------------------------------------------------------------
	// Private Methods
	// ------------------------------------------------------------------------------------------------------
	private void		configure( ActivityNomadScreen activity, Context context) {
		// With no screen there are no settings to read, so the existing background stays.
		if (activity != null) {
			Resources resources = context.getResources();
			String packageName = context.getPackageName();
			String texFile = activity.contentManager.getSetting("IconBarBottomTextureFile", "bottom_banner");
			NinePatchDrawable texture = BitmapUtils.loadNinePatch(resources, texFile, packageName);
			if (texture != null) {
                // Only replace the background when the texture was loaded
                setBackgroundDrawable(texture);
            }
		}
	}

	// ------------------------------------------------------------------------------------------------------
	// Protected Methods
	// ------------------------------------------------------------------------------------------------------
	/**Sets the icon height and padding from the screen's settings*/
	@Override
	protected final void setupIcons(ActivityNomadScreen activityInstance) {
		// 26 and 10 are the defaults handed to getIntSetting; the setting names give both values
		// in dips.
		int iconH = activityInstance.contentManager.getIntSetting("iconbar_bottom_icon_height_dips", 26);
		int padding = activityInstance.contentManager.getIntSetting("iconbar_bottom_icon_padding_dips", 10);
		
		super.setIconHeight(iconH);
		super.setIconPadding(padding);
	}
}
