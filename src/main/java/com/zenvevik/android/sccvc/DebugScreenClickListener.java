/*
 * Click handler that launches ActivityDebugScreen through the stored ActivityNomadScreen rather
 * than the clicked view's context, so any result returns to that screen.
 */
package com.zenvevik.android.sccvc;

import android.content.Intent;
import android.view.View;

// Opens the debug screen from the ActivityNomadScreen.
final class DebugScreenClickListener implements View.OnClickListener {
    final ActivityNomadScreen screen;
    
    DebugScreenClickListener(ActivityNomadScreen screen) {
        super();
        this.screen = screen;
    }
    
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(view.getContext(), ActivityDebugScreen.class);
        // Request code 0 tags this launch in any result returned to the screen.
        screen.startActivityForResult(intent, 0);
    }
}
