/*
 * Passes its template filename and activity to ContentItemSection, adding no behaviour of its own.
 */
package screen;

import com.zenvevik.android.sccvc.ActivityNomadScreen;

public final class SimpleScreen extends ContentItemSection {

    public SimpleScreen(String templateFilename, ActivityNomadScreen _screen) {
        super(templateFilename, _screen);
    }

}
