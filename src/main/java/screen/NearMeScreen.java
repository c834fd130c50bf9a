/*
 * Shows a distance-based index of content items within a radius read once at construction from
 * nearme_radius_miles, defaulting to 50; the same radius is passed to the map link.
 */
package screen;

import app.content.SortedIndex;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.NavigationAction;

/**
 * Showing an index of sorted content items based on distance.
 */

public final class NearMeScreen extends WebContentSection {

    int radiusMiles;

    public NearMeScreen(String templateFilename, ActivityNomadScreen screen) {
        super(templateFilename, screen);
        radiusMiles = screen.contentManager.getIntSetting("nearme_radius_miles", 50);
    }

    @Override
    public final SortedIndex buildContent(ActivityNomadScreen _screen) {
        // Uses the stored field, so a changed setting only takes effect in a new screen.
        return screen.contentManager.getScreenForIndex(_screen, radiusMiles);
    }
    
    @Override
    protected final String getMapTitle(ActivityNomadScreen _screen) {
        return _screen.linkTo(NavigationAction.NearMeMap, radiusMiles);
     }
     
}
