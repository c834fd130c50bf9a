package widgets;

import android.view.View;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

// A click listener for the icons in the icon bar. The tag of the clicked
// icon (an IconBarItemTag) decides whether the click is passed on to the
// screen and with which payload.
final class IconBarClickListener implements View.OnClickListener {
	final WidgetIconBar bar;

	IconBarClickListener(WidgetIconBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onClick(View v) {
		if (null == v) return;
		Object tag = v.getTag();
		// Taps on views without an IconBarItemTag are ignored.
		if ((null == tag) || !(tag instanceof IconBarItemTag)) return;
		IconBarItemTag iTag = (IconBarItemTag)tag;
		if (!iTag.clickable) return;
		ActivityNomadScreen screen = this.bar.getScreen();
		if (null == screen) return;
		Object payload = iTag.payload;
		// A null payload makes the item inert even when it is clickable.
		if (null != payload) screen.handleUrl((String) payload);
	}
}
