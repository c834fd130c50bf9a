/*
 * ImageView whose max width and max height, once both are set, become its exact measured size.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WidgetMaxRestrictedImageView extends ImageView {
		
	// --------------------------------------
	// Variables
	// --------------------------------------
	private int maxWidth;
	private int maxHeight;
	
	// --------------------------------------
	// Constructors
	// --------------------------------------
	public WidgetMaxRestrictedImageView(Context context) { super(context); resetLimits(); }
	public WidgetMaxRestrictedImageView(Context context, AttributeSet attrs) { super(context, attrs); resetLimits(); }
	public WidgetMaxRestrictedImageView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); resetLimits(); }
	
	/**
	 * -1 marks a limit as unset; onMeasure changes the size only when both limits are zero or
	 * more.
	 */
	private void 	resetLimits() { maxWidth = -1; maxHeight = -1; }

	// --------------------------------------
	// Methods implemented for super
	// --------------------------------------
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (maxWidth >= 0 && maxHeight >= 0) {
			// Replaces the measured size rather than capping it: after setMaxWidth(480) and
			// setMaxHeight(200) the view measures 480x200 whatever its image or the parent's spec.
			this.setMeasuredDimension(maxWidth, maxHeight);
		}
	}
	
	// --------------------------------------
	// Implemented for Owner
	// --------------------------------------
	@Override
	public void setMaxHeight(int maxHeight) {
		// Kept locally for onMeasure and still passed to ImageView so its own bounds adjustment
		// uses it too.
		this.maxHeight = maxHeight;
		super.setMaxHeight(maxHeight);
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		super.setMaxWidth(maxWidth);
	}

}
