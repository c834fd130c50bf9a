// Stand-in for the Google Maps v1 add-on class com.google.android.maps.ItemizedOverlay.
// This is NOT the real library: it keeps the items made by populate(), draws their markers at
// their points and hands a tap on a marker to onTap(int).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();
    private Item focus;
    private int lastFocusedIndex = -1;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Replaces the kept items with createItem(0) .. createItem(size() - 1). */
    protected final void populate() {
        items.clear();
        int count = size();
        for (int i = 0; i < count; i++) {
            items.add(createItem(i));
        }
    }

    /** An index of -1 also clears the focused item. */
    protected void setLastFocusedIndex(int index) {
        lastFocusedIndex = index;
        if (index < 0) {
            focus = null;
        }
    }

    protected boolean onTap(int index) {
        return false;
    }

    public void setFocus(Item item) {
        focus = item;
        lastFocusedIndex = items.indexOf(item);
    }

    public Item getFocus() {
        return focus;
    }

    public Item getItem(int index) {
        return items.get(index);
    }

    /** Sets the bounds so that the bottom centre of the drawable is at (0, 0). */
    protected static Drawable boundCenterBottom(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(-width / 2, -height, width - width / 2, 0);
        return drawable;
    }

    private Drawable markerOf(Item item) {
        // Always state 0, so focus never changes the marker; the real overlay passes the focus
        // state.
        Drawable marker = item.getMarker(0);
        return marker != null ? marker : defaultMarker;
    }

    /** Draws each kept item's marker at its point; nothing is drawn in the shadow pass. */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        for (Item item : items) {
            Drawable marker = markerOf(item);
            if (marker == null) {
                continue;
            }
            Point p = mapView.toPixels(item.getPoint());
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    /** Calls onTap(index) for the topmost (last drawn) item whose marker covers the point. */
    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Point tap = mapView.toPixels(point);
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            Drawable marker = markerOf(item);
            if (marker == null) {
                continue;
            }
            Point p = mapView.toPixels(item.getPoint());
            Rect bounds = marker.getBounds();
            if (bounds.contains(tap.x - p.x, tap.y - p.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
