/*
 * Base map activity that keeps the screen in portrait. onCreate stores the portrait value and
 * requests it. While orientationFixed is true, onConfigurationChanged requests the stored value
 * again after the superclass has handled each change. isRouteDisplayed reports that no route is
 * shown.
 */
package com.zenvevik.android.sccvc;

import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.maps.MapActivity;

public class ActivityAbstractSuperClass extends MapActivity {

    private boolean 
        orientationFixed = true;

    private int 
        orientation;

    protected boolean isRouteDisplayed() { return false; }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (orientationFixed) {
            super.onConfigurationChanged(newConfig);
            setRequestedOrientation(orientation);
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = Configuration.ORIENTATION_PORTRAIT;
        setRequestedOrientation(orientation);
    }

}
