package widgets;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One-finger drag pans within the maxScroll limits; a release close to the start point counts as a
 * click.
 */
final class ZoomTouchListener implements View.OnTouchListener {
	final BitmapWidget zoomView;
	
	ZoomTouchListener(BitmapWidget zoomView) {
		this.zoomView = zoomView;
	}
	
	/**
	 * The onTouch event updates the matrix that the view uses to draw the image.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Pass the event to the scale detector
		zoomView.scaleDetector.onTouchEvent(event);

		// Get all of the current values of the matrix
		zoomView.matrix.getValues(zoomView.matrixValues);

		// Get the current translation values
		float x = zoomView.matrixValues[Matrix.MTRANS_X];
		// Panning keeps each translation between -maxScroll and 0.
		float y = zoomView.matrixValues[Matrix.MTRANS_Y];

		// Wrap the location for convenience
		PointF current = new PointF(event.getX(), event.getY());

		// Handle touch event
		switch (event.getAction()) {
		// getAction is not masked, so secondary pointer events match no case and only the scale
		// detector sees them.
		case MotionEvent.ACTION_DOWN:
			// First finger down, start dragging
			zoomView.lastTouch.set(event.getX(), event.getY());
			zoomView.startTouch.set(zoomView.lastTouch);
			zoomView.touchMode = BitmapWidget.DRAG;
			break;

		case MotionEvent.ACTION_UP:
			// The touch has ended
			zoomView.touchMode = BitmapWidget.NONE;

			// Find the total delta
			int xDiff = (int) Math.abs(current.x - zoomView.startTouch.x);
			int yDiff = (int) Math.abs(current.y - zoomView.startTouch.y);

			// If there was no movement, this is a click
			if (xDiff < 3 && yDiff < 3) {
				// Movement under 3 pixels in both axes since ACTION_DOWN counts as a click.
				zoomView.performClick();
			}

			break;

		// Panning works only in DRAG mode; once a pinch starts it stays off until the finger lifts
		// and touches again.
		case MotionEvent.ACTION_MOVE:
			// Handle dragging
			if (zoomView.touchMode == BitmapWidget.DRAG) {
				// Calculate the delta since the last time
				float dX = current.x - zoomView.lastTouch.x;
				float dY = current.y - zoomView.lastTouch.y;

				// Size of the scaled image
				float scaledWidth = Math
						.round(zoomView.contentWidth * zoomView.currentScale);
				// Sizes are rounded to whole pixels before being compared with the view size.
				float scaledHeight = Math.round(zoomView.contentHeight
						* zoomView.currentScale);

				// If the image is narrower than its parent, we can
				// only scroll in y
				if (scaledWidth < zoomView.viewWidth) {

					// If the desired action would exceed the max scroll
					if (y + dY > 0) {
						// Stops at 0: with y at -10, a dY of 30 becomes 10.
						dY = -y;

					} else if (y + dY < -zoomView.maxScrollY) {
						// Stops at the limit: with maxScrollY 200 and y at -190, a dY of -30
						// becomes -10, landing on -200.
						dY = -(y + zoomView.maxScrollY);

					}

					// Horizontal panning is frozen while the scaled content is narrower than the
					// view.
					dX = 0;
				}
				// If the image is lower than its parent, we can
				// only scroll in x
				else if (scaledHeight < zoomView.viewHeight) {

					// If the desired action would exceed the max scroll
					if (x + dX > 0) {
						dX = -x;

					} else if (x + dX < -zoomView.maxScrollX) {
						dX = -(x + zoomView.maxScrollX);

					}

					dY = 0;
				}
				// Otherwise scroll in both directions within the limits
				else {

					if (x + dX > 0) {
						dX = -x;

					} else if (x + dX < -zoomView.maxScrollX) {
						dX = -(x + zoomView.maxScrollX);

					}

					if (y + dY > 0) {
						dY = -y;

					} else if (y + dY < -zoomView.maxScrollY) {
						dY = -(y + zoomView.maxScrollY);

					}
				}

				// Perform the transformation on the matrix
				zoomView.matrix.postTranslate(dX, dY);
				// Deltas are measured per event, so lastTouch follows the finger only while
				// dragging.
				zoomView.lastTouch.set(current.x, current.y);
			}
			break;

		}

		zoomView.setImageMatrix(zoomView.matrix);

		zoomView.invalidate();

		// Always consumes the event so the view keeps receiving the rest of the gesture.
		return true;
	}
};
