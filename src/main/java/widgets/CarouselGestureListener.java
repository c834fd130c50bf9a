package widgets;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Each accepted swipe moves the carousel exactly one page, clamped to the first and last index.
 */
final class CarouselGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final WidgetImageCarousel carousel;
	
	CarouselGestureListener(WidgetImageCarousel carousel) {
		this.carousel = carousel;
	}
	
	/**
	 * Detect only horizontal swipe events and override user's ability to scroll in this axis
	 * to snap the carousel to a screen barrier.  
	 */
	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		// Without the starting event only the velocity tells the direction of the swipe.
		if( e1 == null && e2 != null ) {
        	// Needs horizontal speed above 300 that also beats the vertical speed; other flings
        	// get the default handling.
        	if((Math.abs(velocityX) > 300) && (Math.abs(velocityX) > Math.abs(velocityY))) {
        		int currentScreen = carousel.getSelectedIndex();
	    		int numScreens = carousel.getCount();
	    		int nextScreen = currentScreen;
	    		// Negative velocityX means the finger moved left, which advances to the next
	    		// index.
	    		if (velocityX < 0) {
	    			// Right to left swipe
	    			if (currentScreen < numScreens - 1) {
	    				nextScreen = currentScreen + 1;
	    			}
	    			else {
	    				// Bounce off the right barrier
	    				nextScreen = numScreens - 1;
	    			}
	    		}
	    		else {
	    			// Left to right swipe
	    			if (currentScreen > 0) {
	    				nextScreen = currentScreen - 1;
	    			}
	    			else {
	    				// Bounce of the left barrier
	    				nextScreen = 0;
	    			}
	    		}
	    		
				// The scroll target is the page start: index 2 with width 480 scrolls to 960.
				carousel.scrollToPosition(nextScreen * carousel.getMeasuredWidth());
				carousel.setSelectedIndex(nextScreen);
	    		
	    		// override the user's ability to scroll and scroll to the next screen
	    		// as though the user has completed a drag using the scroll bar.
	    		handled = true;
	    	}
			else {
				// Not a horizontal fling, handle this as usual.
				handled = super.onFling(e1, e2, velocityX, velocityY);
			}
        	
        	return handled;
        }
		
		if (e1 != null && e2 != null) {
			// Any exception here skips to the default fling result at the end.
			try {
				int currentScreen = carousel.getSelectedIndex();
				int numScreens = carousel.getCount();
				// Needs more than 5 pixels of horizontal travel and speed above 300; vertical
				// speed is not compared in this branch.
				if((e1.getX() - e2.getX() > 5) && (Math.abs(velocityX) > 300)) {
					// Right to left swipe: move to the next screen
					if (currentScreen < numScreens - 1) {
						currentScreen += 1;
					}
					else {
						currentScreen = numScreens - 1;
					}
					
					carousel.scrollToPosition(currentScreen * carousel.getMeasuredWidth());
					carousel.setSelectedIndex(currentScreen);
					handled = true;
		        } else if (e2.getX() - e1.getX() > 5 && Math.abs(velocityX) > 300 ) {
		            // Left to right swipe: move to the previous screen
		        	if (currentScreen > 0) {
		        		currentScreen -= 1;
		        	}
		        	else {
		        		currentScreen = 0;
		        	}
		        	
		        	carousel.scrollToPosition(currentScreen * carousel.getMeasuredWidth());
					carousel.setSelectedIndex(currentScreen);
					handled = true;
		        }
				else {
					handled = super.onFling(e1, e2, velocityX, velocityY);
				}
				
				return handled;
	        } catch (Exception e) {}
		}
		
		return super.onFling(e1, e2, velocityX, velocityY);
    }
}
