// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapActivity.
// This is NOT the real library: it is a minimal plain Activity written for this project's callers.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
