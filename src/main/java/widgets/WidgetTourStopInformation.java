package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows a centred title with a subtitle below it. The narrower of the two views is widened to
 * match the wider one.
 */
public class WidgetTourStopInformation extends RelativeLayout {
	private TextView titleView;
	private TextView subtitleView;

	public WidgetTourStopInformation(Context context) {
		super(context);
		this.titleView = null;
		this.subtitleView = null;
		this.buildLayout(context);
	}

	public WidgetTourStopInformation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.titleView = null;
		this.subtitleView = null;
		this.buildLayout(context);
	}

	public WidgetTourStopInformation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.titleView = null;
		this.subtitleView = null;
		this.buildLayout(context);
	}

	private void buildLayout(Context context) {
		// 1) Set the layout parameters
		//----------------------------------------------------------------------------
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		                                                                          RelativeLayout.LayoutParams.WRAP_CONTENT);
		// CENTER_VERTICAL only applies when the parent is a RelativeLayout.
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.setLayoutParams(layoutParams);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		// 2) Create and add a title text view
		//----------------------------------------------------------------------------
		this.titleView = new TextView(context);
		this.titleView.setId(91);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		                                                                     RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.titleView.setLayoutParams(params);
		this.titleView.setTextSize(16.0f);
		this.titleView.setGravity(Gravity.CENTER_HORIZONTAL);

		// 3) Create and add a subtitle text view
		//----------------------------------------------------------------------------
		this.subtitleView = new TextView(context);
		this.subtitleView.setId(93);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		                                         RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 91 is the title's id; changing one id without the other breaks the stacking.
		params.addRule(RelativeLayout.BELOW, 91);
		this.subtitleView.setLayoutParams(params);
		this.subtitleView.setTextSize(14.0f);
		this.subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);

		// 4) Add the views
		//----------------------------------------------------------------------------
		this.addView(this.titleView);
		this.addView(this.subtitleView);
	}

	/**
	 * Sets the tag for the view
	 *
	 * @param tag the data to store in the tag
	 */
	public final void setStopTag(final String tag) {
		// The stop identifier is stored in the standard view tag, so the tag must not be reused
		// for other data.
		this.setTag(tag);
	}

	/**
	 * Sets the title
	 *
	 * @param title the title text
	 */
	public final void setTitle(final String title) {
		if (null != this.titleView) {
			this.titleView.setText(title);
			this.titleView.invalidate();
		}
	}

	/**
	 * Sets the subtitle
	 *
	 * @param subtitle the subtitle text
	 */
	public final void setSubtitle(final String subtitle) {
		if (null != this.subtitleView) {
			this.subtitleView.setText(subtitle);
			this.subtitleView.invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 1) Get the widths
		//----------------------------------------------------------------------------
		final int titleWidth = this.titleView.getWidth();
		final int subtitleWidth = this.subtitleView.getWidth();

		// 2) If the widths don't match, set max width
		//----------------------------------------------------------------------------
		if ((titleWidth > 0) && (subtitleWidth > 0) && (titleWidth != subtitleWidth)) {
			if (titleWidth > subtitleWidth) {
				// setMinWidth keeps the width as a minimum, so a longer later text still widens the
				// view and a shorter one keeps the wider size.
				this.subtitleView.setMinWidth(titleWidth);
			} else {
				this.titleView.setMinWidth(subtitleWidth);
			}
		}

		// 3) Call the super's implementation
		//----------------------------------------------------------------------------
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
