// Stand-in for the Google Maps v1 add-on class com.google.android.maps.MapView.
// This is NOT the real library: no tiles are fetched. It paints a plain background, draws its
// overlays, sends taps to them and places children using a simple linear projection around the
// centre, where one pixel is 360 / (256 * 2^zoom) degrees in both directions.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private static final int BACKGROUND_COLOR = Color.rgb(230, 230, 220);

    private final String apiKey;
    private final MapController controller;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private boolean builtInZoomControls;
    private boolean satellite;

    public MapView(Context context, String apiKey) {
        super(context);
        this.apiKey = apiKey;
        this.controller = new MapController(this);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return controller;
    }

    /** The live list: adding to or removing from it changes what the map draws. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setBuiltInZoomControls(boolean on) {
        // Only stored here, so no zoom controls appear, unlike the real MapView, which shows its
        // built-in zoom controls.
        builtInZoomControls = on;
    }

    public void setSatellite(boolean on) {
        // Only stored here, so the background stays plain; the real MapView switches to satellite
        // imagery.
        satellite = on;
        invalidate();
    }

    public GeoPoint getMapCenter() {
        return controller.getCenter();
    }

    public int getZoomLevel() {
        return controller.getZoom();
    }

    static double degreesPerPixel(int zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    /** Called by the controller when the centre or zoom changes. */
    void mapChanged() {
        requestLayout();
        invalidate();
    }

    Point toPixels(GeoPoint point) {
        GeoPoint center = getMapCenter();
        double perPixel = degreesPerPixel(getZoomLevel());
        // This stub scales linearly in both axes; the real MapView uses a Mercator projection, so
        // points far from the centre land elsewhere there.
        double dx = (point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 / perPixel;
        double dy = (point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 / perPixel;
        return new Point((int) Math.round(getWidth() / 2.0 + dx), (int) Math.round(getHeight() / 2.0 - dy));
    }

    GeoPoint fromPixels(int x, int y) {
        GeoPoint center = getMapCenter();
        double perPixel = degreesPerPixel(getZoomLevel());
        double lat = center.getLatitudeE6() / 1e6 + (getHeight() / 2.0 - y) * perPixel;
        double lng = center.getLongitudeE6() / 1e6 + (x - getWidth() / 2.0) * perPixel;
        return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND_COLOR);
        // Only the non-shadow pass is drawn; the real MapView first calls draw with shadow set to
        // true.
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    /** On ACTION_UP the overlays are asked, last first, whether they take the tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint point = fromPixels((int) event.getX(), (int) event.getY());
            List<Overlay> copy = new ArrayList<Overlay>(overlays);
            for (int i = copy.size() - 1; i >= 0; i--) {
                if (copy.get(i).onTap(point, this)) {
                    break;
                }
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child.getLayoutParams() instanceof LayoutParams) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Children with MapView.LayoutParams in MODE_MAP are placed at their point (BOTTOM_CENTER puts
     * their bottom centre there, any other alignment their top left corner). Other children with
     * MapView.LayoutParams sit at the top left at their measured size; all remaining children fill
     * the view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) params;
                int left = 0;
                int top = 0;
                if (lp.mode == LayoutParams.MODE_MAP && lp.point != null) {
                    Point p = toPixels(lp.point);
                    left = p.x;
                    top = p.y;
                    if (lp.alignment == LayoutParams.BOTTOM_CENTER) {
                        left -= w / 2;
                        top -= h;
                    }
                }
                child.layout(left, top, left + w, top + h);
            } else {
                child.layout(0, 0, r - l, b - t);
            }
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int MODE_MAP = 0;
        public static final int MODE_VIEW = 1;
        /** Same value as Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL. */
        public static final int BOTTOM_CENTER = 81;

        public int mode;
        public int alignment;
        public GeoPoint point;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.mode = MODE_MAP;
            this.point = point;
            this.alignment = alignment;
        }
    }
}
