package widgets;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class VerticalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final WidgetVerticalScrollingView view;
	
	VerticalScrollGestureListener(WidgetVerticalScrollingView view) {
		this.view = view;
	}

	@Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// We only return true if the scroll on the device is a vertical scroll.
		boolean handled = false;
		
    			
		try {
			// Claims the scroll only when it is more vertical than horizontal; equal distances
			// count as horizontal.
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				handled = true;
			}
			else {
				handled = false;
			}
		} catch (Exception e) {}
    	
		return handled;
	}
}
