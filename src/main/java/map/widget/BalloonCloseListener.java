/*
 * Close-button handler that hides the balloon's content container; BalloonView.setItem makes it
 * visible again.
 */
package map.widget;

import android.view.View;

final class BalloonCloseListener implements View.OnClickListener {
	final BalloonView balloon;
	
	BalloonCloseListener(BalloonView balloon) {
		this.balloon = balloon;
	}
	
	public final void onClick(View v) {
		this.balloon.container.setVisibility(View.GONE);
	}
}
