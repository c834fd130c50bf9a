package widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Image view that fits and centers its bitmap, then lets the touch and scale listeners pan and
 * zoom it through the image matrix.
 */
public final class BitmapWidget extends ImageView {

	// This matrix will be used to scale points of the image
	Matrix matrix = new Matrix();

	ScaleGestureDetector scaleDetector;

	// The minimum and maximum zoom
	float minScale = 1f;
	float maxScale = 3.f;
	float currentScale = 1.0f;

	// The dimensions of the bitmap being displayed
	float bitmapWidth;
	float bitmapHeight;

	float[] matrixValues;

	// offsets for the x and y
	float offsetX;
	float offsetY;

	// How far the image can scroll
	float maxScrollX;
	float maxScrollY;

	/**
	 * DRAG is set on the first finger down, ZOOM when a pinch begins, NONE on release.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	// Remember some things for zooming
	PointF lastTouch = new PointF();
	PointF startTouch = new PointF();

	int touchMode = NONE;

	// The width and height of the image view
	float viewWidth;
	float viewHeight;

	float contentWidth;
	float contentHeight;

	Context context;

	public BitmapWidget(Context context) {
		super(context);
		super.setClickable(true);
		this.context = context;
		// Create our scale detector and set ourselves as the listener
		ZoomScaleListener scaleListener = new ZoomScaleListener(this);
		scaleDetector = new ScaleGestureDetector(context, scaleListener);

		// We will translate the bitmap by 1 in x and y, this will ensure that
		// the image is visible by default
		matrix.setTranslate(1f, 1f);

		matrixValues = new float[9];

		// Set the matrix
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new ZoomTouchListener(this));
	}

	/**
	 * The overriden onMeasure centers the image that is inside this view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Find the dimensions of the view
		viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		float scaleX = viewWidth / bitmapWidth;
		float scaleY = viewHeight / bitmapHeight;

		// Fit the whole bitmap inside the view
		float minScale = Math.min(scaleX, scaleY);

		// setScale replaces the whole matrix, dropping the initial translate and any pan.
		matrix.setScale(minScale, minScale);
		setImageMatrix(matrix);

		// Every measure resets the zoom to the fitted size.
		currentScale = 1f;

		// Amount of empty space to the top and bottom
		offsetY = viewHeight - (minScale * bitmapHeight);

		// Amount of empty space to the left and right
		offsetX = viewWidth - (minScale * bitmapWidth);

		// Split the difference for the offsets
		offsetY /= 2;
		offsetX /= 2;

		// Translate the matrix by the offsets. This causes the image to be
		// centered
		matrix.postTranslate(offsetX, offsetY);

		// Content size is the fitted bitmap: in the example 500 wide and 250 high, with offsetX 0
		// and offsetY 125.
		contentWidth = viewWidth - (2*offsetX);
		
		contentHeight = viewHeight - (2*offsetY);
		
		// At scale 1 this is -2 * offset, never positive, so an axis only gains scroll room once
		// zoom enlarges the content beyond the view.
		maxScrollX = (viewWidth * currentScale) - viewWidth - (2 * offsetX * currentScale);
		maxScrollY = (viewHeight * currentScale) - viewHeight - (2 * offsetY * currentScale);

		// Set the matrix
		setImageMatrix(matrix);
	}

	/**
	 * Sets the bitmap and remembers its width and height.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// The sizes are read after the superclass call and are used by the next onMeasure; a null
		// bitmap clears the image and keeps them.
		if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}
	}
}
