package com.zenvevik.android.sccvc;

import android.view.View;

final class HideControlsRunnable implements Runnable {
    final ActivityImageDisplay activity;
    
    HideControlsRunnable(ActivityImageDisplay activity) {
        // Hides the caption panel once its display time has passed.
        super();
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // Runs only if the hide time has passed; an earlier touch that pushed hideAtMillis later
        // cancels this stale run.
        if (ActivityImageDisplay.getUptimeMillis() >= activity.hideAtMillis) {
            activity.setCaptionVisibility(View.GONE);
        }
    }
}
