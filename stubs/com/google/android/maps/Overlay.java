// Stand-in for the Google Maps v1 add-on class com.google.android.maps.Overlay.
// This is NOT the real library: a base class that draws nothing and ignores taps.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
