package widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.assets.AssetLoader;
import app.content2.ContentManager;
import app.config.BitmapUtils;

// An instance of this class displays a banner at the top of a view.
// The view consists of an optional icon, a title (with automatic text
// sizing), an optional subtitle and an optional background image.
public class WidgetTopBanner extends WidgetAbstractSuperClass {
	private int bannerHeight;
	private int textColor;
	private String title;
	private String subtitle;
	private float subtitleTextSize;
	private WidgetAutoResizeTextView titleView;
	private TextView subtitleView;
	private ImageView iconView;
	/**
	 * Maximum icon edge in pixels; larger icons are squashed to iconSize x iconSize.
	 */
	private int iconSize = 44;
	private int iconPadding;

	public WidgetTopBanner(Context context) {
		super(context);

		this.resetState();
		this.buildViews(context);
	}

	public WidgetTopBanner(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.resetState();
		this.buildViews(context);
	}

	private void resetState() {
		this.textColor = Color.WHITE;
		this.bannerHeight = -1;
		this.title = "";
		this.subtitle = "";
		this.iconPadding = 0;
		this.titleView = null;
		this.subtitleView = null;
		// -1 is a sentinel meaning no explicit subtitle size. While it holds, the subtitle tracks
		// 0.6 times the title size.
		this.subtitleTextSize = -1.0f;

		// Set these defaults in the views
		//--------------------------------------------------------------------------------
		this.setColor(this.textColor);
		this.setTitle(this.title);
		this.setSubtitle(this.subtitle);

		// 0) Set the background color of the view
		//--------------------------------------------------------------------------------
		this.setBackgroundColor(0xFF000000); // Pure black
	}

	private void buildViews(Context context) {
		// 0) Create the layout params for the view
		//--------------------------------------------------------------------------------
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
		                                                     RelativeLayout.LayoutParams.WRAP_CONTENT));

		// 1) Create and add a wrapper layout
		//--------------------------------------------------------------------------------
		LinearLayout wrapper = new LinearLayout(this.getContext());
		wrapper.setId(11);
		RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
		                                                                         RelativeLayout.LayoutParams.WRAP_CONTENT);
		wrapParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		wrapParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		wrapper.setLayoutParams(wrapParams);
		this.addView(wrapper);

		// 2) Create and add the icon to the wrapper layout
		//--------------------------------------------------------------------------------
		this.iconView = new ImageView(context);
		this.iconView.setId(3);
		this.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		wrapper.addView(this.iconView);

		// 3) Create a text1 and text2 layout
		//--------------------------------------------------------------------------------
		RelativeLayout txtLayout = new RelativeLayout(context);
		txtLayout.setId(13);
		RelativeLayout.LayoutParams tlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
		                                                                       RelativeLayout.LayoutParams.WRAP_CONTENT);
		tlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// This rule expects a RelativeLayout parent, but the parent here is a LinearLayout.
		tlParams.addRule(RelativeLayout.RIGHT_OF, this.iconView.getId());
		tlParams.addRule(RelativeLayout.CENTER_VERTICAL);
		txtLayout.setLayoutParams(tlParams);
		wrapper.addView(txtLayout);

		// 4) Create the text view that lives in the text1 and text2 layout
		//--------------------------------------------------------------------------------
		this.titleView = new WidgetAutoResizeTextView(context);
		this.titleView.resetMinSize();
		this.titleView.setText(this.title);
		this.titleView.setTextColor(this.textColor);
		this.titleView.setId(7);
		this.titleView.setMaxLines(1);
		// The title starts hidden; setTitle shows it once the text is non-empty.
		this.titleView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
		                                                                       RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.titleView.setLayoutParams(tvParams);
		txtLayout.addView(this.titleView);

		// 5) Determine the default text size
		//--------------------------------------------------------------------------------
		// getTextSize is in pixels; the subtitle's setTextSize below takes scaled points.
		float defaultTextSize = this.titleView.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;
		float subTextSize;
		// resetState always runs just before this, so subtitleTextSize is -1 here and the 0.6
		// default is used.
		if (this.subtitleTextSize != -1.0f) {
			subTextSize = this.subtitleTextSize;
		} else {
			subTextSize = (defaultTextSize*0.6f);
		}

		// 6) Create the subtext view that lives in text2 layout
		//--------------------------------------------------------------------------------
		this.subtitleView = new TextView(context);
		this.subtitleView.setText(this.subtitle);
		this.subtitleView.setTextSize(subTextSize);
		this.subtitleView.setTextColor(this.textColor);
		this.subtitleView.setId(2);
		this.subtitleView.setMaxLines(1);
		// The subtitle starts hidden; setSubtitle shows it once the text is non-empty.
		this.subtitleView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams vParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
		                                                                       RelativeLayout.LayoutParams.WRAP_CONTENT);
		vParams2.addRule(RelativeLayout.BELOW, this.titleView.getId());
		vParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.subtitleView.setLayoutParams(vParams2);
		txtLayout.addView(this.subtitleView);
	}

	
	/**
	 * Sets the size limit of the auto-resizing title
	 *
	 * @param size the size limit for the title text
	 *
	 * @return this object for chaining
	 */
	public final WidgetTopBanner setTitleTextSize( final float size )
	{
		if( null != this.titleView ) {
			this.titleView.setSizeLimit(size);
		}

		return this;
	}

	public final WidgetTopBanner setColor(int color) {
		this.textColor = color;
		if (null != this.titleView)
		{
			this.titleView.setTextColor( this.textColor );
		}

		if (null != this.subtitleView)
		{
			this.subtitleView.setTextColor( this.textColor );
		}
		return this;
	}

	public final WidgetTopBanner setBannerHeight(Context context, int dipHeight) {
		// The height is given in dip and stored in pixels. Zero or less keeps the content-driven
		// height in onMeasure.
		this.bannerHeight = BitmapUtils.dipToPixels(context, dipHeight);
		return this;
	}

	public final WidgetTopBanner setTitle(String title) {
		// An empty string, after entity fixing, hides the title view instead of showing a blank
		// line.
		this.title = BitmapUtils.fixHtmlEntities(title);
		if (null != this.titleView)
		{
			this.titleView.setText( this.title );

			if ("".equals(this.title))
			{
				this.titleView.setVisibility( View.GONE );
			}
			else
			{
				this.titleView.setVisibility( View.VISIBLE );
			}
		}
		return this;
	}

	public final WidgetTopBanner setTextSize(float textSize) {
		if (this.titleView != null) this.titleView.setTextSize(textSize);
		// The subtitle follows the title size unless its own size has been set
		if ((this.subtitleView != null) && (this.subtitleTextSize == -1.0f)) {
			this.subtitleView.setTextSize(0.6f*textSize);
		}
		return this;
	}

	public final WidgetTopBanner setTextPadding(Context context, int pixels) {
		// Only the left padding changes, and it is converted from dip to pixels first.
		pixels = BitmapUtils.dipToPixels(context, pixels);
		if (this.titleView != null) {
			this.titleView.setPadding(
					pixels,
					this.titleView.getPaddingTop(),
					this.titleView.getPaddingRight(),
					this.titleView.getPaddingBottom());
		}

		if (this.subtitleView != null) {
			this.subtitleView.setPadding(
					pixels,
					this.subtitleView.getPaddingTop(),
					this.subtitleView.getPaddingRight(),
					this.subtitleView.getPaddingBottom());
		}
		return this;
	}

	public final WidgetTopBanner setSubtitle(String subtitle) {
		this.subtitle = BitmapUtils.fixHtmlEntities(subtitle);
		if (null != this.subtitleView)
		{
			this.subtitleView.setText( this.subtitle );

			if ("".equals(this.subtitle))
			{
				this.subtitleView.setVisibility( View.GONE );
			}
			else
			{
				this.subtitleView.setVisibility( View.VISIBLE );
			}
		}
		return this;
	}

	public final WidgetTopBanner setSubtitleTextSize(float size) {
		if( null != this.subtitleView )
		{
			// The size is recorded only when the subtitle view exists, so the -1 sentinel stays
			// otherwise.
			this.subtitleTextSize = size;
			this.subtitleView.setTextSize( size );
		}
		return this;
	}

	public final WidgetTopBanner setBackgroundImage(String assetName) {
		if (null != assetName) {
			ContentManager cm = ContentManager.getInstanceIfValid();
			if (null != cm) {
				AssetLoader al = cm.getAssetLoader();
				if (null != al) {
					// If any lookup step yields null, the current background is left as it is.
					Bitmap image = al.loadArtwork(al.findAsset(assetName));
					if (null != image)
					{
						Drawable background = new BitmapDrawable(image);
						this.setBackgroundDrawable(background);
					}
				}
			}
		}
		return this;
	}

	public final void setIconPadding(Context context, int padding) {
		// This only takes effect on the next setIconImage call.
		this.iconPadding = BitmapUtils.dipToPixels(context, padding);
	}

	public final WidgetTopBanner setIconImage(String assetName) {
		// 0) Make sure we have an icon view
		//--------------------------------------------------------------------------------
		if (null == this.iconView) return this;

		// 1) Check for a null asset
		//--------------------------------------------------------------------------------
		if (null == assetName) {
			this.iconView.setVisibility(View.GONE);
			return this;
		}

		// 2) Initialize the content manager and asset loader
		//--------------------------------------------------------------------------------
		ContentManager cm = ContentManager.getInstanceIfValid();
		AssetLoader al = null;
		if (null == cm) {
			this.iconView.setVisibility(View.GONE);
			return this;
		}
		al = cm.getAssetLoader();
		if (null == al) {
			this.iconView.setVisibility(View.GONE);
			return this;
		}

		// 3) Get the asset and make sure that its size is reasonable
		//--------------------------------------------------------------------------------
		Bitmap image = al.loadArtwork(al.findAsset(assetName));
		if (null != image) {
			Bitmap scaledBitmap = image;
			// The icon is forced to a square, which does not keep the aspect ratio of non-square
			// images.
			if ((image.getHeight() > this.iconSize) || (image.getWidth() > this.iconSize)) {
				scaledBitmap = Bitmap.createScaledBitmap(image, this.iconSize, this.iconSize, true);
				image.recycle();
			}

			Bitmap roundedBitmap = BitmapUtils.roundCorners(scaledBitmap);
			// Both the loaded and the scaled bitmaps are recycled here, since scaledBitmap may be
			// image itself. Only roundedBitmap stays in use.
			scaledBitmap.recycle();

			// 4) Set the rounded image (with corners and size info) as the bitmap and set the layout params
			//--------------------------------------------------------------------------------
			this.iconView.setImageBitmap(roundedBitmap);
			this.iconView.setPadding(this.iconPadding, this.iconPadding, this.iconPadding, this.iconPadding);
			this.iconView.setVisibility(View.VISIBLE);
		} else {
			this.iconView.setVisibility(View.GONE);
		}
		return this;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 0) Measure the items
		//--------------------------------------------------------------------------------
		this.measureContent(widthMeasureSpec, heightMeasureSpec);

		// 1) Get the width
		//--------------------------------------------------------------------------------
		int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);

		// 2) Get the wrapper
		//--------------------------------------------------------------------------------
		LinearLayout wrapper = (LinearLayout)this.findViewById(11);

		// 3) Determine the height of the view
		//--------------------------------------------------------------------------------
		int iconHeight = 0;
		int mHeight = 0;
		// With a fixed height, the wrapper is centred by padding its top. For example, a 120px
		// banner and a 60px wrapper give y = 30. The wrapper's height is taken without the top
		// padding set by the previous pass.
		if (this.bannerHeight > 0) {
			this.setMeasuredDimension(mWidth, this.bannerHeight);
			if (wrapper != null) {
				int wh = wrapper.getMeasuredHeight() - wrapper.getPaddingTop();
				int y = (this.bannerHeight - wh)/2;
				if (y < 0) y = 0;
				wrapper.setPadding(wrapper.getPaddingLeft(), y, wrapper.getPaddingRight(), wrapper.getPaddingBottom());
			}
		} else {
			// 4) Get the icon's height
			//--------------------------------------------------------------------------------
			if (null != this.iconView) iconHeight = this.iconView.getHeight();

			// 5) Initialize the height to the wrapper height
			//--------------------------------------------------------------------------------
			mHeight = wrapper.getHeight();

			// 6) Take the max height
			//--------------------------------------------------------------------------------
			if (iconHeight > mHeight) mHeight = iconHeight;

			// 7) Set the height of the view
			//--------------------------------------------------------------------------------
			if ((iconHeight > 0) && (mHeight > 0)) {
				// Adds 5px below the taller of the icon and the text.
				this.setMeasuredDimension(mWidth, (mHeight+5));

				// This case means the text is taller than the icon. The icon bitmap is then
				// squared to iconHeight.
				if ((mHeight == wrapper.getHeight()) && (mHeight != iconHeight)) {
					// 1) Can't resize if it isn't a bitmap drawable
					//--------------------------------------------------------------------------------
					Class<?> bdClass = BitmapDrawable.class;
					Drawable drawable = this.iconView.getDrawable();

					if (bdClass.isInstance(drawable)) {
						// 2) Get the bitmap
						//--------------------------------------------------------------------------------
						BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
						Bitmap bitmap = bitmapDrawable.getBitmap();
						// Returning after setMeasuredDimension is allowed. A matching height stops
						// each measure pass from rescaling again.
						if ((null == bitmap) || (bitmap.getHeight() == iconHeight)) return;

						// 3) Now rescale the bitmap
						//--------------------------------------------------------------------------------
						Bitmap sized = Bitmap.createScaledBitmap(bitmap, iconHeight, iconHeight, true);
						bitmap.recycle();

						this.iconView.setImageBitmap(sized);
					}
				}
			}
		}
	}
}
