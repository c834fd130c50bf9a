/*
 * Horizontally scrolling strip of images with a row of page dots under it. init builds a
 * HorizontalScrollView holding a horizontal content row, puts the dot row below it, and hides both
 * until images arrive. Each addImage scales the bitmap toward the screen width, wraps it in a
 * centering layout, stores the caller's item at the image's index and adds one dot, lit when its
 * index is the selected one. Clicks map a view's id back to that item for the listener, and
 * setSelectedIndex moves the lit dot. removeAllViews empties all of this so the widget can be
 * filled again.
 */
package widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.assets.AssetLoader;
import app.content2.ContentManager;
import app.config.BitmapUtils;

public class WidgetImageCarousel extends WidgetAbstractSuperClass {
	private Context context;
	private HorizontalScrollView scrollView;
	private LinearLayout contentLayout;
	private LinearLayout indicatorLayout;	//carries the notion of "how many"
	private ArrayList items;
	private int selectedIndex;
	private GestureDetector gestureDetector;
	private ItemClickListener listener = null;
	private int screenWidth;
	private int backgroundColor;
	private int paddingH;
	private int paddingV;
	/**
	 * Upper limit on the factor addImage enlarges a bitmap by, so small images grow to at most
	 * twice their size.
	 */
	private float maxScale;
	private ArrayList dotViews = null;
	/**
	 * Bitmap used for every dot; stays null when no ContentManager or asset loader is available,
	 * leaving the dots blank.
	 */
	private Bitmap activeDot = null;
	public WidgetImageCarousel(Context context) {
		super(context);
		init(context);
	}
	public WidgetImageCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public WidgetImageCarousel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		ContentManager cm;
		AssetLoader loader;
		
		this.listener = null;
		this.context = context;
		this.backgroundColor = Color.BLACK;
		this.items = new ArrayList();
		
		cm = ContentManager.getInstanceIfValid();
		if(cm != null) {
			loader = cm.getAssetLoader();
			if(loader != null) {
				this.activeDot = loader.loadArtwork(loader.findAsset("platform/artwork/pageControlActiveWhite.png"));
			}
		}
		this.selectedIndex =0;
		this.dotViews = new ArrayList();
		this.paddingH = BitmapUtils.dipToPixels(this.context, 3);
		this.paddingV = BitmapUtils.dipToPixels(this.context, 7);

		/* Alright so here I want a HorizontalScrollView that is the width of the window*/
		this.screenWidth = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		this.maxScale = 2;
		
		this.scrollView = new HorizontalScrollView(this.context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT );
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.scrollView.setLayoutParams(lp);
		// indicatorLayout is placed BELOW the scroll view by reading this id, so it must be set
		// before that rule is built.
		this.scrollView.setId(97);
		this.scrollView.setFadingEdgeLength(0);
		this.scrollView.setHorizontalScrollBarEnabled(false);
		this.scrollView.setVerticalScrollBarEnabled(false);
		this.addView(scrollView);

		
		//Place content Linear layout into the scrollView
        LinearLayout.LayoutParams lpSVC = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.contentLayout = new LinearLayout(this.context);
        this.contentLayout.setLayoutParams(lpSVC);
        this.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.scrollView.addView(this.contentLayout);
        
        // Add the position indicator dots to their layout carrier
        this.indicatorLayout = new LinearLayout(this.context);
        RelativeLayout.LayoutParams lpHil = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        lpHil.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpHil.addRule(RelativeLayout.BELOW, this.scrollView.getId());
        this.indicatorLayout.setLayoutParams(lpHil);
        this.indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.indicatorLayout.setBackgroundColor(this.backgroundColor);
        this.indicatorLayout.setId(101);
        
        
        this.addView(indicatorLayout);
        
        /* set up the listeners: a Detector listens to and provides gesture info*/
        this.gestureDetector = new GestureDetector(new CarouselGestureListener(this));
        //touch listener on the scroll view
		this.scrollView.setOnTouchListener(new CarouselTouchListener(this));
		
		//start invisible then when it has stuff turn visible
        scrollView.setVisibility(View.GONE); 
        indicatorLayout.setVisibility(View.GONE);
	}
	
	public final int getSelectedIndex() {return this.selectedIndex;}
	/**Sets underlying integer of Selected Indicator and toggles indicator state.
	 * @param index the index to select; out-of-range values are clamped
	 * 
	 * */
	public final void setSelectedIndex(int index) {
		// Requires at least one image: with dotViews empty the first get throws
		// IndexOutOfBoundsException.
		ImageView indicator = (ImageView) this.dotViews.get(this.selectedIndex);
		indicator.setAlpha(100); //lasttime was up now its down
		// Clamps into 0 to count minus 1; with 3 images, 7 becomes 2 and -4 becomes 0.
		if(index <= 0) index = 0;
		else if (index >= this.items.size()) {index = this.items.size() -1;}
		this.selectedIndex = index;
		indicator = (ImageView) this.dotViews.get(this.selectedIndex);
		indicator.setAlpha(255);//this indicator is now lit up
	}
	
	public final void addImage(Bitmap bitmap, Object item) {
		float tStretcher;
		int twidth = bitmap.getWidth();
        int theight = bitmap.getHeight();
        
        // Factor to fill the screen width, capped at maxScale: on a 480-pixel screen a 200x100
        // bitmap gives 2.4, capped to 2, so it becomes 400x200, while a 960-wide bitmap gives 0.5
        // and is shrunk.
        tStretcher =(float) this.screenWidth/twidth;         
        if(tStretcher > this.maxScale) {
        	tStretcher = this.maxScale;
        }
        // A factor of exactly 1 skips the rescale.
        if(tStretcher != 1.0f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (tStretcher * twidth), (int) (tStretcher * theight), false);
		}
  
        //prepare the image view the user will see
        ImageView iv = new WidgetMaxRestrictedImageView(this.context);
        iv.setImageBitmap(bitmap);
        iv.setAdjustViewBounds(true);
        iv.setClickable(true);
        // The item's index in items becomes the view id, which handleOnClickEvent uses to find it
        // again.
        this.items.add(item);
        iv.setId(this.items.size()-1);
        iv.setTag(this);
        iv.setOnClickListener(new CarouselClickListener(this));
        // The view bounds use the uncapped factor, with height limited by the scaled bitmap: for
        // the 200x100 example, 2.4 gives 480x240, cut to 480x200, and CENTER_INSIDE centers the
        // 400x200 image within it.
        float stretch = this.screenWidth/(float) twidth;
        int stretchWidth = (int) (twidth *stretch);
        int stretchHeight = (int) (theight * stretch);
        int limitHeight = bitmap.getHeight();
        if(stretchHeight > limitHeight) stretchHeight = limitHeight;
        iv.setMaxWidth(stretchWidth);
        iv.setMaxHeight(stretchHeight);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        
        //prepare relative layout so the image can be centered even if small!
        RelativeLayout rl = new RelativeLayout(this.context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rl.setGravity(Gravity.CENTER);
        
        RelativeLayout.LayoutParams rlp = 
        	new RelativeLayout.LayoutParams(stretchWidth,stretchHeight);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(rlp);
        
        //actual add to the layers
        rl.addView(iv);
        this.contentLayout.addView(rl);
		        
        // The strip appears with the first image.
        if(scrollView.getVisibility() != View.VISIBLE) { scrollView.setVisibility(View.VISIBLE);}
        
        /* one dot per image */
        ImageView dot = new ImageView(this.context);
        dot.setImageBitmap(this.activeDot);
        this.dotViews.add(dot);
        
        // The new dot is lit only when its index equals selectedIndex, so after a reset the first
        // image's dot starts lit and later ones dim.
        if((items.size()-1) == selectedIndex) {
        	dot.setAlpha(255); 
        }else {
        	dot.setAlpha(100);
        }
        dot.setPadding(this.paddingH, this.paddingV,this.paddingH, this.paddingV);
        this.indicatorLayout.addView(dot);
        // A single image shows no dots; the row appears once there are two.
        if(items.size()>1) indicatorLayout.setVisibility(View.VISIBLE);
	} 
	
	public final void setListener(ItemClickListener l) {this.listener =l;}
	public final int getCount() { return items.size();}
	/**
	 * x is a pixel offset from the strip's left edge; the vertical offset stays 0.
	 */
	public final void scrollToPosition(int x) { this.scrollView.smoothScrollTo(x, 0); }
	public final GestureDetector getGestureDetector() { return this.gestureDetector; }
	/* Passes the object of the clicked image to the listener */
	public void handleOnClickEvent(View view) {
		if (listener != null) {
			int index = view.getId();
			Object item = null;
			// An id past the end of items yields null, which is still passed to the listener.
			if (index < items.size()) item = items.get(index);
			listener.onTagClicked(item);
		}
	}
 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureContent(widthMeasureSpec, heightMeasureSpec);
		if (indicatorLayout.getVisibility() == View.VISIBLE){
			heightMeasureSpec = heightMeasureSpec;
		}
	}
	@Override
	public void removeAllViews() {
		this.contentLayout.scrollTo(0, 0);
		this.contentLayout.removeAllViews();
		this.items.clear();
		scrollView.setVisibility(View.GONE);
        indicatorLayout.removeAllViews();
        indicatorLayout.setVisibility(View.GONE);
        this.selectedIndex =0;
        this.dotViews.clear();
        this.scrollView.scrollTo(0,0); 
	}
}
