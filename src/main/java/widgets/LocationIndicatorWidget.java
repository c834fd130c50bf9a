/*
 * Shows either a primary or an alternate bitmap and swaps between them. showingPrimary records
 * which one is on screen, and each show method acts only when switching sides with a non-null
 * target.
 */
package widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public final class LocationIndicatorWidget extends ImageView {
	
	/**
	 * The bitmap shown by default
	 */
	private Bitmap primaryBitmap = null;
	
	/**
	 * The bitmap shown in place of the primary one
	 */
	private Bitmap alternateBitmap = null;
	
	/**
	 * Programatically switch between the two icons
	 */
	private boolean showingPrimary = true;
	
	public LocationIndicatorWidget(Context context) {
		super(context);
	}
	
	public void showPrimaryBitmap() {
		if (showingPrimary == false && primaryBitmap != null) {
			// Calls the superclass directly, because the override below would overwrite
			// primaryBitmap.
			super.setImageBitmap(primaryBitmap);
			showingPrimary = true;
		}
	}
	
	public void setAlternateBitmap(Bitmap alternateBitmap) {
		this.alternateBitmap = alternateBitmap;
	}
	
	public void showAlternateBitmap() {
		if (showingPrimary == true && alternateBitmap != null) {
			super.setImageBitmap(alternateBitmap);
			showingPrimary = false;
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap primaryBitmap) {
		this.primaryBitmap = primaryBitmap;
		
		super.setImageBitmap(primaryBitmap);
		// A new primary is shown at once, even if the alternate was showing.
		showingPrimary = true;
	}
}
