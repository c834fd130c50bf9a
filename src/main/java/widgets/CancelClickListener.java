/*
 * Passes the clicked view's tag to the bar's listener, and ignores the click while that listener
 * is null.
 */
package widgets;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	
	final WidgetPopUpTwoButtonBar bar;
	
	CancelClickListener(WidgetPopUpTwoButtonBar bar) {
		this.bar = bar;
	}
	
	@Override
	public void onClick(View v) {
		if (bar.listener != null) {
			Object tag = v.getTag();
			bar.listener.onButtonTagClicked(tag);
		}
	}
}
