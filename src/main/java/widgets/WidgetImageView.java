/*
 * ImageView subclass that forwards the three standard constructors and declares a private
 * ImageHolder field set to null.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WidgetImageView extends ImageView {
	
	// -------------------------------------------------
	// Children Components
	// -------------------------------------------------
	private ImageHolder holder = null;
	
	public WidgetImageView(Context context) { super(context); }
	public WidgetImageView(Context context, AttributeSet attrs) { super(context, attrs); }
	public WidgetImageView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }


}
