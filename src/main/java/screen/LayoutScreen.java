/*
 * Lays out up to four zones inside the root from BaseScreen.createRoot: a top bar, a content area,
 * an optional side bar and a bottom bar. Subclasses override the create hooks, each returning null
 * by default to omit its zone; each build call runs them in a fixed order, stores the views in the
 * protected fields and wires RelativeLayout rules so content fills the space between the top bar
 * and whichever of side bar or bottom bar is present.
 */
package screen;

import android.view.View;
import android.widget.RelativeLayout;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

import widgets.WidgetIconBar;

/**
 * Occupying the entire application screen, manage
 * one or more rectangular areas of the screen.
 */

public abstract class LayoutScreen extends BaseScreen {
    
    protected View topBar = null;
    protected View content = null;
    protected View sideBar = null;
    protected View bottomBar = null;
                
    public LayoutScreen(ActivityNomadScreen _screen) {
        super(_screen);
    }

    protected View createTopBar() {
        return null;
    }

    protected View createContent() {
        return null;
    }

    protected View createSideBar() {
        return null;
    }

    protected View createBottomBar() {
        return null;
    }

    /**
     * Subclasses may override to colour the content area; the default reads backgroundcolor_app
     * through resolveColor.
     */
    protected int getBackgroundColor() {
        return resolveColor(null);
    }

    public final View build(ActivityNomadScreen _screen, RelativeLayout appLayout) {
        // Replaces the screen given at construction, so the create hooks and resolveColor see this
        // activity.
        screen = _screen;
        RelativeLayout root = createRoot(_screen);
        appLayout.addView(root);
        // create the four zones.
        topBar = createTopBar();
        content = createContent();
        sideBar = createSideBar();
        bottomBar = createBottomBar();
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (bottomBar != null) {
            // Any non-null top or bottom bar must be a WidgetIconBar, or this cast throws
            // ClassCastException.
            WidgetIconBar b = (WidgetIconBar) bottomBar;
            b.layoutRows();
        }
        if (topBar != null) {
            WidgetIconBar b = (WidgetIconBar) topBar;
            b.layoutRows();
        }
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (topBar != null) {
            // Relative rules anchor by id, so each bar needs a distinct id set in its create hook.
            contentParams.addRule(RelativeLayout.BELOW, topBar.getId());
        }
        // With a side bar the stack is top, content, side, bottom: the side bar sits on the bottom
        // bar or the parent's bottom edge, and content stops above it.
        if (sideBar != null) {
            contentParams.addRule(RelativeLayout.ABOVE, sideBar.getId());
        } else if (bottomBar != null) {
            contentParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        }
        RelativeLayout.LayoutParams sideParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        sideParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (bottomBar != null) {
            sideParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        } else {
            sideParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (topBar != null) {
          topBar.setLayoutParams(topParams);
        }
        if (content != null) {
          // Example: with no override this is backgroundcolor_app, or white if that cannot be
          // parsed.
          int color = getBackgroundColor();
          content.setBackgroundColor(color);
          content.setLayoutParams(contentParams);
        }
        if (sideBar != null) {
          sideBar.setLayoutParams(sideParams);
        }
        if (bottomBar != null) {
          bottomBar.setLayoutParams(bottomParams);
        }
        // add them all to the screen.
        if (topBar != null) {
            root.addView(topBar);
        }
        if (content != null) {
            root.addView(content);
        }
        if (sideBar != null) {
            root.addView(sideBar);
        }
        if (bottomBar != null) {
            root.addView(bottomBar);
        }
        return root;
    }// end-of-build().
			
}
