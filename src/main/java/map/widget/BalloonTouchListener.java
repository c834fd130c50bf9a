/*
 * Touch handler on the balloon's inner layout. A press puts the main layout's background into its
 * pressed state. A release clears that state and reports the tap to the overlay's onBalloonTap
 * with the focused index and item.
 */
package map.widget;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.zenvevik.android.sccvc.R;

final class BalloonTouchListener implements View.OnTouchListener {
	final BalloonOverlay overlay;
	
	BalloonTouchListener(BalloonOverlay overlay) {
		this.overlay = overlay;
	}
	
	public final boolean onTouch(View v, MotionEvent e) {
		View parent = (View) v.getParent();
		View layout = parent.findViewById(R.id.balloon_main_layout);
		Drawable bg = layout.getBackground();

		boolean result = false;
		
		// Returning true for ACTION_DOWN is what makes Android deliver the matching ACTION_UP to
		// this listener.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			boolean changed = bg.setState(new int[] { android.R.attr.state_pressed });

			if (changed) {
				bg.invalidateSelf();
			}

			result = true;
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			// An empty state set returns the background to its normal look.
			int[] states = {};
			boolean changed = bg.setState(states);

			if (changed) {
				bg.invalidateSelf();
			}

			this.overlay.onBalloonTap(this.overlay.focusIndex, this.overlay.focusItem);

			result = true;
		}
		
		return result;
	}
}
