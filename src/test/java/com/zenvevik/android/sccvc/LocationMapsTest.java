/*
 * Tests the location and map features of the host: the near-me list, the list, item and tour maps,
 * and the LocationEngine. GPS fixes go to the device's location service through HostBase.fix, or
 * straight to the engine. Map tests read the pins from the map view's first overlay. Engine tests
 * change settings on the host's AppConfig by reflection before building an engine, and watch
 * whether it is still registered for gps updates to see when it pauses and resumes.
 */
package com.zenvevik.android.sccvc;

import app.content2.HostBase;
import app.content2.TestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.config.AppProperties;
import app.content2.AppConfig;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import location.LocationEngine;
import map.widget.ItemOverlay;
import map.widget.MarkerItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationMapsTest extends HostBase {

    /**
     * The first overlay holds the item pins; the cast fails if another overlay comes first.
     */
    private ItemOverlay pins() {
        return (ItemOverlay) host.getMapView().getOverlays().get(0);
    }

    @Test
    public void nearMeListsItemsNearestFirstWithTheirDistances() {
        fix(45.1153, 7.5102); // at Heron Lookout
        String page = html(follow("nomad://NearMe?0"));
        assertTrue(page.indexOf("Heron Lookout") < page.indexOf("Ridge Trail"));
        assertTrue(page.indexOf("Ridge Trail") < page.indexOf("Jetty Cafe"));
        assertTrue(page.indexOf("Jetty Cafe") < page.indexOf("Brackenford"));
        // Distances are shown in whole miles.
        assertTrue(page.contains("0 miles") && page.contains("2 miles"));
    }

    @Test
    public void listMapShowsOnePinPerItemAndThePositionWhenLocateIsOn() throws Exception {
        fix(45.1000, 7.5000);
        View map = follow("nomad://FullIndexMap?0");
        // One pin per item, with no position pin while locate is off.
        assertEquals(8, pins().size());
        GeoPoint centre = host.getMapView().getMapCenter();
        // midway between the outermost items: Heron Lookout/Brackenford, North Beach/Brackenford
        assertEquals((45115300 + 45093500) / 2, centre.getLatitudeE6());
        assertEquals((7498100 + 7521000) / 2, centre.getLongitudeE6());

        int screens = TestHost.shell(host).getChildCount();
        // Tapping the map's own icon turns locate on without adding a screen, and adds a ninth pin
        // at the fix, 45.1 degrees being 45100000 in E6.
        tapIcon(map, "FullIndexMap");
        assertEquals(screens, TestHost.shell(host).getChildCount());
        assertEquals(9, pins().size());
        MarkerItem me = (MarkerItem) pins().getItem(8);
        assertFalse(me.isFlagged());
        assertEquals(45100000, me.getPoint().getLatitudeE6());

        // A second tap turns locate off again.
        tapIcon(top(), "FullIndexMap");
        assertEquals(8, pins().size());
        tapIcon(top(), "GoBackOneScreen");
        // Going back removes one screen from the shell.
        assertEquals(screens - 1, TestHost.shell(host).getChildCount());
    }

    @Test
    public void pinTapShowsItsBalloonAndTheBalloonOpensTheItem() throws Exception {
        follow("nomad://MapView?0");
        assertEquals(1, pins().size());
        assertEquals(11, host.getMapView().getZoomLevel());
        MapView view = host.getMapView();
        // toPixels is called by reflection to find where the pin is drawn.
        Method toPixels = MapView.class.getDeclaredMethod("toPixels", GeoPoint.class);
        toPixels.setAccessible(true);
        Point p = (Point) toPixels.invoke(view, pins().getItem(0).getPoint());
        long t = SystemClock.uptimeMillis();
        // An UP 5 px above the pin's point must open its balloon.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        assertEquals(View.VISIBLE, pins().balloon.getVisibility());
        View inner = pins().balloon.findViewById(R.id.balloon_inner_layout);
        // A DOWN then an UP make a click on the balloon; idle lets the opened item page load.
        inner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        inner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertTrue(html(top()).contains("A long sandy beach"));
    }

    @Test
    public void tourMapNumbersItsStops() {
        follow("nomad://ContentItem?7");
        follow("nomad://GuidedTourStopMap?7");
        assertEquals(3, pins().size());
        assertEquals("North Beach", pins().getItem(0).getTitle());
        Bitmap[] pin = new Bitmap[3];
        for (int i = 0; i < 3; i++) {
            pin[i] = ((BitmapDrawable) pins().getItem(i).getMarker(0)).getBitmap();
        }
        // Neighbouring stops get different marker bitmaps.
        assertFalse(pin[0].sameAs(pin[1]));
        assertFalse(pin[1].sameAs(pin[2]));
    }

    /**
     * Sets a key in the private properties of the host's AppConfig, which new engines read.
     */
    private void setting(String key, String value) throws Exception {
        Field f = AppConfig.class.getDeclaredField("properties");
        f.setAccessible(true);
        ((AppProperties) f.get(host.contentManager)).setProperty(key, value);
    }

    @Test
    public void enginePausesOutsideItsBoundsAndResumesFromItsTimerThread() throws Exception {
        // A delay of 0 lets the timeout check resume the engine at once.
        setting("location_provider_bounding_delay", "0");
        LocationEngine engine = new LocationEngine(host.contentManager, host);
        // The box runs from 45.12 to 45.09 latitude and 7.49 to 7.53 longitude.
        engine.setBoundingBox(new GeoPoint(45120000, 7490000), new GeoPoint(45090000, 7530000));
        engine.start();
        ShadowLocationManager device = shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE));
        fix(45.1000, 7.5000); // inside the box
        assertTrue(device.getLocationUpdateListeners("gps").contains(engine));
        fix(45.3000, 7.5000); // 22 km north of it
        assertFalse(device.getLocationUpdateListeners("gps").contains(engine));

        final Throwable[] failure = new Throwable[1];
        // Runs the timeout check off the main thread; the handler keeps any exception so the
        // assertion below sees it.
        Thread timer = new Thread(engine::checkPausedTimeout);
        timer.setUncaughtExceptionHandler((th, e) -> failure[0] = e);
        timer.start();
        timer.join();
        assertEquals(null, failure[0]);
        assertTrue(device.getLocationUpdateListeners("gps").contains(engine));
        // Stops the engine so its listener does not outlive the test.
        engine.stop();
    }

    @Test
    public void enginePausesWhenTwoFixesShowLittleMovement() throws Exception {
        // Two fixes less than 50 m apart count as standing still.
        setting("location_provider_movement_margin", "50");
        LocationEngine engine = new LocationEngine(host.contentManager, host);
        engine.start();
        ShadowLocationManager device = shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE));
        // straight to the listener: the device would also pass each gps fix on through "passive"
        engine.onLocationChanged(gpsFix(45.1000, 7.5000));
        assertTrue(device.getLocationUpdateListeners("gps").contains(engine));
        // 0.0001 degrees of latitude is under the 50 m margin, so the engine pauses.
        engine.onLocationChanged(gpsFix(45.1001, 7.5000)); // 11 m on
        assertFalse(device.getLocationUpdateListeners("gps").contains(engine));
        engine.stop();
    }
}
