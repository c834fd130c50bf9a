/*
 * Holds the activity reference and title that the screen classes share, and supplies two colour
 * helpers: createRoot builds the hidden full-width root layout, coloured by the
 * application_screen_background_color setting, and resolveColor turns a named setting into a
 * colour, falling back to backgroundcolor_app and then to white. LayoutScreen.build replaces
 * screen and places its zones inside that root.
 */
package screen;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

/**
 * For application-platform screens.
 */

public class BaseScreen {

    protected ActivityNomadScreen screen = null;
    private String title;

    protected BaseScreen(ActivityNomadScreen _screen) {
        screen = _screen;
    }

    protected static RelativeLayout createRoot(ActivityNomadScreen _screen) {
        int color = Color.WHITE;
        try {
            String colorString = _screen.getSetting("application_screen_background_color", "#ffffff");
            // An unparsable value throws IllegalArgumentException, which is swallowed, leaving
            // color at white.
            color = Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
        }
        RelativeLayout root = new RelativeLayout(_screen.getApplicationContext());
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.setLayoutParams(rootParams);
        root.setBackgroundColor(color);
        // Returned hidden; build adds it to the app layout still invisible.
        root.setVisibility(View.INVISIBLE);
        return root;
    }

    public final void setTitle(String _title) {
        title = _title;
    }
    
    protected final int resolveColor(String cfgItem) {
        String colorString = null;
        if (cfgItem != null) {
            colorString = screen.getSetting(cfgItem, null);
        }
        // Example: resolveColor(null), or a named setting that is unset, reads backgroundcolor_app
        // instead.
        if (colorString == null) {
          colorString = screen.getSetting("backgroundcolor_app", "#ffffffff");
        }
            int color = Color.WHITE;
            try {
                if (colorString != null) {
                    // Guards the case where getSetting yields null despite its default; white is
                    // kept then and on a parse failure.
                    color = Color.parseColor(colorString);
                }
            } catch (IllegalArgumentException e) {
            }
        return color;
    }// end-of-resolveColor().
    
    public final String getTitle() {
        return title;
    }
}
