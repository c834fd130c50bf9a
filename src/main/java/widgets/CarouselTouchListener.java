package widgets;

import android.view.MotionEvent;
import android.view.View;

/**
 * Snaps the carousel to the nearest whole page when a drag ends without a fling.
 */
final class CarouselTouchListener implements View.OnTouchListener {
	final WidgetImageCarousel carousel;
	
	CarouselTouchListener(WidgetImageCarousel carousel) {
		this.carousel = carousel;
	}
	
	/**
	 * Detect end of drag/scroll and use the latest scroll position to infer the
	 * appropriate "snap" position for the image carousel and set the appropriate
	 * selected index.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		
		boolean receivedGesture = carousel.getGestureDetector().onTouchEvent(event);
    	            	
    	// When the gesture detector consumed the event, the touch counts as handled and no snap is
    	// done here.
    	if (!receivedGesture) {
        	if (event.getAction() == MotionEvent.ACTION_UP ||
        			event.getAction() == MotionEvent.ACTION_CANCEL) {
        		int currentX = v.getScrollX();
        		int width = carousel.getMeasuredWidth();
        		// Rounds to the nearest page: with width 480, a scroll of 250 gives (250 + 240) /
        		// 480 = 1, and 230 gives 0.
        		int selectedItem = (currentX + width/2) / width;
    				
				// Goto position after the ActionUp event
				carousel.scrollToPosition(selectedItem * width);
				carousel.setSelectedIndex(selectedItem);
				
				handled = true;
            }
    	}
    	else {
    		handled = true;
    	}
       	
    	return handled;
	}
}
