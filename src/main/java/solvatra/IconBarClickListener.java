/*
 * Routes a tap on an icon-bar view to the bar's screen. The tapped view's tag is turned into a
 * string and passed to handleUrl, and nothing happens if either the screen or the tag is null.
 */
package solvatra;

import android.view.View;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

final class IconBarClickListener
        implements View.OnClickListener {

    final XXXOriginalXXX_WidgetIconBar iconBar;

    IconBarClickListener(final XXXOriginalXXX_WidgetIconBar widgetIconBar) {
        this.iconBar = widgetIconBar;
    }

    @Override
    public final void onClick(final View view) {
        ActivityNomadScreen screen = this.iconBar.getScreen();
        if (screen == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        screen.handleUrl(String.valueOf(tag));
    }
}
