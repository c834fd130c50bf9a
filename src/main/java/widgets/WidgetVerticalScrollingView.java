/*
 * A ScrollView that intercepts a touch only when its own ScrollView logic and a GestureDetector
 * built on a VerticalScrollGestureListener both accept the event. Every constructor runs the same
 * detector setup, which also turns off the fading edges.
 */
package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class WidgetVerticalScrollingView extends ScrollView {
	private GestureDetector gestureDetector;

	public WidgetVerticalScrollingView(Context context) {
		super(context);
		this.initGestureDetector();
	}

	public WidgetVerticalScrollingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initGestureDetector();
	}

	public WidgetVerticalScrollingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initGestureDetector();
	}

	private void initGestureDetector() {
		this.gestureDetector = new GestureDetector(new VerticalScrollGestureListener(this));
		this.setFadingEdgeLength(0);
	}

	// Only intercepts the touch when the gesture listener accepts the event
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Super runs first on every event, so ScrollView keeps tracking the drag even when the
		// detector declines.
		boolean result = super.onInterceptTouchEvent(ev);
		if (!this.gestureDetector.onTouchEvent(ev)) return false;
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
