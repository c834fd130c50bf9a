package com.zenvevik.android.sccvc;

import android.view.View;

final class ImageDisplayClickListener implements View.OnClickListener {
    final ActivityImageDisplay activity;
    
    ImageDisplayClickListener(ActivityImageDisplay activity) {
        // This is what happens when a user touches the picture in the image display.
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        // Touches on images without a caption do nothing.
        if (activity.hasCaption) {
            // Make the panel visible
            activity.setCaptionVisibility(View.VISIBLE);
        }
    }
}
