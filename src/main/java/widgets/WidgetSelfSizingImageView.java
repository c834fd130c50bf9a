package widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

// An ImageView that, when measured, scales its bitmap so that it covers the
// measured size and then center-crops it to exactly that size.
public class WidgetSelfSizingImageView extends ImageView {
	// The bitmap this view made in its last resize; only this one is recycled, since a bitmap
	// given by a caller may be shared with other views.
	private Bitmap ownBitmap;

	// Constructors
	public WidgetSelfSizingImageView(Context context) {
		super(context);
		// Bounds are not adjusted to the drawable, because onMeasure replaces the bitmap to fit
		// the measured size.
		this.setAdjustViewBounds(false);
	}

	public WidgetSelfSizingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setAdjustViewBounds(false);
	}

	public WidgetSelfSizingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setAdjustViewBounds(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 0) Call the superclass version of this method
		//--------------------------------------------------------------------------------
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 1) Can't resize if it isn't a bitmap drawable
		//--------------------------------------------------------------------------------
		Class<BitmapDrawable> bdClass = BitmapDrawable.class;
		Drawable drawable = this.getDrawable();

		// Only a BitmapDrawable exposes pixels that can be rescaled; any other drawable is shown
		// as the superclass measured it.
		if (bdClass.isInstance(drawable)) {
			// 1) Get the bitmap
			//----------------------------------------------------------------------------
			BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			// A return here leaves the drawable unchanged.
			if (null == bitmap) return;

			// 2) Get the current bitmap size as well as the target size for the view
			//----------------------------------------------------------------------------
			int bHeight = bitmap.getHeight();
			int bWidth = bitmap.getWidth();

			int tWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			int tHeight = View.MeasureSpec.getSize(heightMeasureSpec);

			// 3) If the heights and widths match, or the target has no size, we're done.
			//----------------------------------------------------------------------------
			if ((bHeight == tHeight) && (bWidth == tWidth)) return;
			if ((tHeight <= 0) || (tWidth <= 0)) return;

			// 4) If we're smaller than the target in either dimension, or larger in both, scale
			//----------------------------------------------------------------------------
			Bitmap scaledBitmap = null;
			// Both branches pick the larger ratio so the scaled bitmap covers the target in both
			// dimensions. For example, 200x100 into 100x100 gives ratios 1 and 0.5, so mR = 1 and
			// the result is 200x100, which is then cropped.
			if ((bHeight < tHeight) || (bWidth < tWidth)) {
				float ratioH = (float)tHeight/(float)bHeight;
				float ratioW = (float)tWidth/(float)bWidth;
				float mR = (Float.compare(ratioH, ratioW) >= 0) ? ratioH : ratioW;

				int sHeight = (int)(bHeight*mR);
				int sWidth = (int)(bWidth*mR);

				// Float truncation can leave a side one pixel short, so each side is raised to at
				// least the target.
				if (sHeight < tHeight) sHeight = tHeight;
				if (sWidth < tWidth) sWidth = tWidth;
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, sWidth, sHeight, true);
				// A bitmap of an earlier resize is recycled, so the drawable that held it must not
				// be drawn again. setImageBitmap below replaces it.
				if (bitmap == this.ownBitmap) bitmap.recycle();
			} else if ((bHeight > tHeight) && (bWidth > tWidth)) {
				float ratioH = (float)tHeight/(float)bHeight;
				float ratioW = (float)tWidth/(float)bWidth;
				float mR = (Float.compare(ratioH, ratioW) >= 0) ? ratioH : ratioW;

				int sHeight = (int)(bHeight*mR);
				int sWidth = (int)(bWidth*mR);

				if (sHeight < tHeight) sHeight = tHeight;
				if (sWidth < tWidth) sWidth = tWidth;
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, sWidth, sHeight, true);
				if (bitmap == this.ownBitmap) bitmap.recycle();
			} else {
				// This branch means one side already matches and the other is larger, so cropping
				// alone is enough.
				scaledBitmap = bitmap;
			}

			// 5) If the scaled bitmap isn't properly sized, crop
			//----------------------------------------------------------------------------
			bHeight = scaledBitmap.getHeight();
			bWidth = scaledBitmap.getWidth();
			if ((bHeight != tHeight) || (bWidth != tWidth)) {
				// 5) Calculate the offset for the top left of the new bitmap.
				//----------------------------------------------------------------------------
				int dX = (bWidth - tWidth)/2;
				int dY = (bHeight - tHeight)/2;
				// Sizes were raised to at least the target, so the offsets are never really
				// negative; the clamps guard the crop origin.
				if (dX < 0) dX = 0;
				if (dY < 0) dY = 0;

				// 6) Create an image of the size we require by cropping
				//----------------------------------------------------------------------------
				Bitmap scaledAndCropped = Bitmap.createBitmap(scaledBitmap, dX, dY, tWidth, tHeight);
				if ((scaledBitmap != bitmap) || (bitmap == this.ownBitmap)) scaledBitmap.recycle();
				scaledBitmap = scaledAndCropped;
			}

			// 7) Show the resized bitmap
			//----------------------------------------------------------------------------
			this.ownBitmap = scaledBitmap;
			this.setImageBitmap(scaledBitmap);
		}
	}
}
