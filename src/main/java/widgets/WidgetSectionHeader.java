package widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

// An instance of this class displays a section header: a background image
// with a title text view on top of it.
public class WidgetSectionHeader extends WidgetAbstractSuperClass {
	/**
	 * Colour applied to the title view.
	 */
	private int textColor;
	private String text;
	private int fixedHeight;

	public WidgetSectionHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 0) Initialize object members
		//--------------------------------------------------------------------------------
		this.textColor = Color.WHITE;
		this.text = "";
		// A value of zero or less means the height follows the title view; a positive value is a
		// pixel height.
		this.fixedHeight = -1;

		// 0) Apply the color and the title to the title view (id 7) if it already exists
		//--------------------------------------------------------------------------------
		TextView title = (TextView)this.findViewById(7);
		if (title != null) title.setTextColor(this.textColor);
		title = (TextView)this.findViewById(7);
		if (title != null) title.setText(this.text);

		// 1) Set the background color of the view
		//--------------------------------------------------------------------------------
		this.setBackgroundColor(0xFF000000);

		// 2) Create the layout params for the view
		//--------------------------------------------------------------------------------
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
		                                                     RelativeLayout.LayoutParams.WRAP_CONTENT));

		// 3) Create and add the background image
		//--------------------------------------------------------------------------------
		ImageView background = new ImageView(this.getContext());
		background.setId(5);
		RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
		                                                                       RelativeLayout.LayoutParams.WRAP_CONTENT);
		bgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		background.setLayoutParams(bgParams);
		background.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.addView(background);

		// 4) Create and add the title text view
		//--------------------------------------------------------------------------------
		TextView tv = new TextView(this.getContext());
		tv.setText(this.text);
		tv.setTextColor(this.textColor);
		tv.setId(7);
		// Id 7 is how onMeasure finds this view again.
		this.addView(tv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
		                                                 RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 0) Measure the items
		//--------------------------------------------------------------------------------
		this.measureContent(widthMeasureSpec, heightMeasureSpec);

		// 1) Get the width
		//--------------------------------------------------------------------------------
		int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);

		// 2) Set the height of the view
		//--------------------------------------------------------------------------------
		TextView tv = (TextView)this.findViewById(7);
		// tv.getHeight() is the height from the last layout pass, so it is 0 before the first
		// layout.
		if (this.fixedHeight > 0) {
			this.setMeasuredDimension(mWidth, this.fixedHeight);
			if (tv != null) {
				int th = tv.getHeight();
				// Centres the title vertically by padding its top. For example, fixedHeight 100
				// and a title height of 40 give y = 30.
				int y = (this.fixedHeight - th)/2;
				if (y < 0) y = 0;
				tv.setPadding(tv.getPaddingLeft(), y, tv.getPaddingRight(), tv.getPaddingBottom());
			}
		} else {
			// Without a fixed height, the header is exactly as tall as the title as measured above.
			if (tv != null) this.setMeasuredDimension(mWidth, tv.getMeasuredHeight());
		}
	}
}
