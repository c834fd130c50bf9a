/*
 * Gives each category, when it is first created, a thumbnail bitmap loaded through the content
 * manager's asset loader and enlarged by the screen's pixel scale. getBitmap then returns that
 * bitmap by category position.
 */
package app.content2;

import android.graphics.Bitmap;

import app.assets.AssetLoader;

public final class BitmapCategoryIndex extends CategoryIndex {
	/**
	 * Supplies the pixel scale and the asset loader; when null, categories are created with no
	 * image.
	 */
	private ContentManager screenContext;	
	

	public BitmapCategoryIndex(
			ContentManager context,
			String baseDir, 
			String imagePath, 
			String thumbPath, 
			boolean hasTitles,
			String ftname) 
	{
		super(baseDir, imagePath, thumbPath, hasTitles, ftname);
		screenContext = context;
	}
	
	
	/* ------------------------------------
	 * Also loads the thumbnail of each category as a Bitmap,
	 * scaled up by the screen's pixel scale.
	 */
	@Override
	protected final CategoryNode addCategory(PendingCategory pending) {
		CategoryNode category = super.addCategory(pending);
		if (category != null) {
			String leafPath = pending.pathName;
			String thumbPath = this.thumbDir;
			Bitmap icon = null;
			if (screenContext != null) {
				float scale = screenContext.getPixelScale();
				AssetLoader loader = screenContext.getAssetLoader();
				if (loader != null) {
					icon = loader.loadArtwork(loader.findAsset(buildPath(leafPath, thumbPath)));
					// Scaling only enlarges: with scale 1.5, a 40x30 thumbnail becomes 60x45,
					// while scales of 1 or less keep the bitmap as loaded.
					if (icon != null && scale > 1.0f) {
						int orgWidth = icon.getWidth();
						int orgHeight = icon.getHeight();
						int width = (int) (orgWidth * scale);
						int height = (int) (orgHeight * scale);
						if (width  > 0 && height > 0) {
							Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, width, height, true);
							if (scaledIcon != null) {
								icon.recycle();
								icon = scaledIcon;
							}
						}
					}
				}
			}
			category.image = icon;
		}
		return category;
	}

	
	/**
	 * Out-of-range positions give null, as does a category created without a context or loader, or
	 * whose thumbnail did not load.
	 */
	public final Bitmap getBitmap(int index) {
		return index >= categories.size() || index < 0 ? null :
			(Bitmap)((CategoryNode)categories.get(index)).image;
	}


	
}
