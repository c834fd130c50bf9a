// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapController.
// This is NOT the real library: it keeps the centre and zoom level of one MapView and moves
// instantly (no animation).
package com.google.android.maps;

public class MapController {
    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;

    private final MapView mapView;
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = MIN_ZOOM;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    GeoPoint getCenter() {
        return center;
    }

    int getZoom() {
        return zoom;
    }

    /** Moves to the point at once; there is no animation. */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        center = point;
        mapView.mapChanged();
    }

    /** Clamps the level to 1..21 and returns the level now in use. */
    public int setZoom(int zoomLevel) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
        mapView.mapChanged();
        return zoom;
    }

    /**
     * Picks the highest zoom level at which both spans fit in the view. Before the view is laid
     * out a 256 x 256 pixel view is assumed.
     */
    public void zoomToSpan(int latSpanE6, int lngSpanE6) {
        int width = mapView.getWidth() > 0 ? mapView.getWidth() : 256;
        int height = mapView.getHeight() > 0 ? mapView.getHeight() : 256;
        int level = MIN_ZOOM;
        for (int z = MAX_ZOOM; z >= MIN_ZOOM; z--) {
            double degreesPerPixel = MapView.degreesPerPixel(z);
            if (Math.abs(latSpanE6) / 1e6 <= height * degreesPerPixel
                    && Math.abs(lngSpanE6) / 1e6 <= width * degreesPerPixel) {
                level = z;
                break;
            }
        }
        setZoom(level);
    }
}
