// Stand-in for the Google Maps v1 add-on class com.google.android.maps.GeoPoint.
// This is NOT the real library: it only holds a latitude and longitude in integer micro-degrees (E6).
package com.google.android.maps;

/**
 * Unlike the real GeoPoint, no equals by coordinates.
 */
public class GeoPoint {
    private final int latE6;
    private final int lngE6;

    public GeoPoint(int latE6, int lngE6) {
        this.latE6 = latE6;
        this.lngE6 = lngE6;
    }

    public int getLatitudeE6() {
        return latE6;
    }

    public int getLongitudeE6() {
        return lngE6;
    }
}
