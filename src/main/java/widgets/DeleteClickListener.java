/*
 * Forwards the clicked view's tag to the bar's listener when one is set; otherwise the click does
 * nothing.
 */
package widgets;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {

	final WidgetPopUpTwoButtonBar bar;
	
	DeleteClickListener(WidgetPopUpTwoButtonBar bar) {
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
