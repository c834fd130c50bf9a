package widgets;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

/**
 * Pinch zoom between minScale and maxScale that pulls the image back within the pan limits when
 * zooming out.
 */
public final class ZoomScaleListener extends
		ScaleGestureDetector.SimpleOnScaleGestureListener {
	
	final BitmapWidget zoomView;
	
	public ZoomScaleListener(BitmapWidget zoomView) {
		this.zoomView = zoomView;
	}
	
	/**
	 * When a scale gesture begins, start the zoom mode
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Turns off drag panning in ZoomTouchListener for the rest of the touch.
		zoomView.touchMode = BitmapWidget.ZOOM;
		return true;
	}

	/**
	 * Handle the scaling.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		
		float delta = detector.getScaleFactor();
		// Make sure we don't zoom too much in one gesture, limit the range
		delta = (float) Math.min(Math.max(0.95f, delta), 1.05);

		// Update the current scale
		float oldScale = zoomView.currentScale;
		// A raw factor of 1.2 has been limited to 1.05, so at scale 2 the scale becomes 2.1.
		zoomView.currentScale *= delta;

		// Do not zoom too far or too close
		if (zoomView.currentScale > zoomView.maxScale) {
			zoomView.currentScale = zoomView.maxScale;
			// delta is recomputed so the matrix lands exactly on the limit: from 2.9 times 1.05
			// the scale caps at 3 and delta becomes 3 / 2.9, about 1.034.
			delta = zoomView.maxScale / oldScale;
		}

		else if (zoomView.currentScale < zoomView.minScale) {
			zoomView.currentScale = zoomView.minScale;
			delta = zoomView.minScale / oldScale;
		}

		// Update how much the view can scroll
		zoomView.maxScrollX = (zoomView.viewWidth * zoomView.currentScale)
				- zoomView.viewWidth
				- (2 * zoomView.offsetX * zoomView.currentScale);
		// Same formula as in onMeasure; both must change together.
		zoomView.maxScrollY = (zoomView.viewHeight * zoomView.currentScale)
				- zoomView.viewHeight
				- (2 * zoomView.offsetY * zoomView.currentScale);

		// If the image will be too small, just center it in the view
		if ((zoomView.contentWidth * zoomView.currentScale) <= zoomView.viewWidth
				|| (zoomView.contentHeight * zoomView.currentScale) <= zoomView.viewHeight) {
			// While the content fits the view in either axis, the zoom centers on the view rather
			// than on the fingers.
			zoomView.matrix.postScale(delta, delta,
					zoomView.viewWidth / 2,
					zoomView.viewHeight / 2);

			// If we are zooming out
			if (delta < 1) {
				// Zooming out can push the image past the pan limits, so the translation is read
				// back and corrected.
				zoomView.matrix.getValues(zoomView.matrixValues);

				float translateX = zoomView.matrixValues[Matrix.MTRANS_X];
				float translateY = zoomView.matrixValues[Matrix.MTRANS_Y];

				// If we are zooming out
				if (delta < 1) {
					// If the width of the scaled image is smaller than the
					// view
					if (Math.round(zoomView.contentWidth
							* zoomView.currentScale) < zoomView.viewWidth) {
						// If we have moved too far up due to scaling
						if (translateY < -zoomView.maxScrollY)
							zoomView.matrix.postTranslate(0,
									-(translateY + zoomView.maxScrollY));

						// If we have moved too far down due to scaling
						else if (translateY > 0)
							zoomView.matrix.postTranslate(0, -translateY);
					} else {
						// If we have moved too far left
						if (translateX < -zoomView.maxScrollX)
							zoomView.matrix.postTranslate(
									-(translateX + zoomView.maxScrollX), 0);

						// If we have moved too far right
						else if (translateX > 0)
							zoomView.matrix.postTranslate(-translateX, 0);
					}
				}
			}
		}

		// If the image will be too large to be displayed in its entirety
		else {
			// Perform the delta scale
			zoomView.matrix.postScale(delta, delta, detector.getFocusX(),
					detector.getFocusY());

			// Read back the translation after scaling
			zoomView.matrix.getValues(zoomView.matrixValues);

			// Scaling about the fingers shifts the translation, and it is clamped back only when
			// zooming out.
			float translateX = zoomView.matrixValues[Matrix.MTRANS_X];
			float translateY = zoomView.matrixValues[Matrix.MTRANS_Y];

			// If we are zooming out
			if (delta < 1) {
				// If we have moved too far left
				if (translateX < -zoomView.maxScrollX)
					zoomView.matrix.postTranslate(
							-(translateX + zoomView.maxScrollX), 0);

				// If we have moved too far right
				else if (translateX > 0)
					zoomView.matrix.postTranslate(-translateX, 0);

				// If we have moved too far up
				if (translateY < -zoomView.maxScrollY)
					zoomView.matrix.postTranslate(0,
							-(translateY + zoomView.maxScrollY));

				// If we have moved too far down
				else if (translateY > 0)
					zoomView.matrix.postTranslate(0, -translateY);
			}
		}

		// Returning true makes each factor relative to this event, which the per-step 0.95 to 1.05
		// limit relies on.
		return true;
	}
};
