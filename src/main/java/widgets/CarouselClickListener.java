package widgets;

import android.view.View;

/**
 * Passes a button click event to the carousel stored in the button's tag.
 */
final class CarouselClickListener implements View.OnClickListener {
	
	final WidgetImageCarousel carousel;
	
	CarouselClickListener(WidgetImageCarousel carousel) {
		this.carousel = carousel;
	}
	
	@Override
	public void onClick(View view) {
		// Retrieve the carousel this button is related to
		WidgetImageCarousel carousel = (WidgetImageCarousel) view.getTag();
		// The carousel comes from the clicked view's tag, not from the field, and views without
		// one are ignored.
		if (carousel != null) {
			carousel.handleOnClickEvent(view);
		}
	}
}
