package com.zenvevik.android.sccvc;

final class HideControlsRunnable implements Runnable {
    final ActivityImageDisplay activity;
    
    HideControlsRunnable(ActivityImageDisplay panel) {
        // Hides the caption panel once its display time has passed.
        super();
        activity = panel;
    }
    
    @Override
    public final void run() {
        // Runs only if the hide time has passed; an earlier touch that pushed hideAtMillis later
        // cancels this stale run.
        if (ActivityImageDisplay.getUptimeMillis() >= activity.hideAtMillis) {
            // Offset 8 hides the caption panel; 0 is the visible offset used by
            // ImageDisplayClickListener.
            activity.setCaptionVisibility(8);
        }
    }
}
