/*
 * Top icon bar that mirrors the bottom bar. configure sets a nine-patch background named by the
 * IconBarTopTextureFile setting, and setupIcons sizes the icons from the top bar's height and
 * padding settings. The texture setting defaults to bottom_banner, the same name the bottom bar
 * uses, so both bars share a skin unless the top one is configured.
 */
package widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import app.config.BitmapUtils;

public class WidgetIconTopBar extends WidgetIconBar {

	/**
	 * Inflated from a layout, the screen is the context the bar was inflated with.
	 */
	public WidgetIconTopBar(Context context, AttributeSet attrs) { super(context, attrs); configure(getScreen(), context); }
	public WidgetIconTopBar(ActivityNomadScreen activityInstance, Context context) { super(activityInstance, context); configure(activityInstance, context);}

	// ------------------------------------------------------------------------------------------------------
	// Private Methods
	// ------------------------------------------------------------------------------------------------------
	private void		configure( ActivityNomadScreen activity, Context context) {
		// Without a screen no setting is read and the background is left as it was.
		if (activity != null) {
			Resources resources = context.getResources();
			String packageName = context.getPackageName();
			String texFile = activity.contentManager.getSetting("IconBarTopTextureFile", "bottom_banner");
			NinePatchDrawable texture = BitmapUtils.loadNinePatch(resources, texFile, packageName);
			// A texture that fails to load leaves the current background in place.
			if (texture != null) { setBackgroundDrawable(texture); }
		}
	}

	// ------------------------------------------------------------------------------------------------------
	// Protected Methods
	// ------------------------------------------------------------------------------------------------------
	/**Used to set the padding and height of the icons in the bar*/
	@Override
	protected final void setupIcons(ActivityNomadScreen activityInstance) {
		// Defaults handed over here are 32 for height and 5 for padding, a taller, tighter row
		// than the bottom bar's 26 and 10.
		int iconH = activityInstance.contentManager.getIntSetting("iconbar_top_icon_height_dips", 32);
		int padding = activityInstance.contentManager.getIntSetting("iconbar_top_icon_padding_dips", 5);
		
		super.setIconHeight(iconH);
		super.setIconPadding(padding);
	}}
