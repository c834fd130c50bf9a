// Stand-in for the Google Maps v1 add-on class com.google.android.maps.OverlayItem.
// This is NOT the real library: it holds a point, a title, a snippet and an optional marker.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    /** Returns the marker set with setMarker, or null; the state is ignored. */
    public Drawable getMarker(int state) {
        return marker;
    }
}
