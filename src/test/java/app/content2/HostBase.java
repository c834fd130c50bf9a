package app.content2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import java.lang.reflect.Field;
import org.robolectric.shadows.ShadowWebView;

/** Starts the main screen behind the licence check and follows links as if they were tapped. */
public abstract class HostBase {
    protected ActivityNomadScreen host;

    @Before
    public void startHost() {
        // Every test starts on a freshly started host.
        host = restart();
    }

    /** A new start: the content is read again from the assets and the files the app saved. */
    protected static ActivityNomadScreen restart() {
        ActivityNomadScreen a = TestHost.start();
        // Robolectric queues main-looper work, so the first screen exists only after this runs.
        idle();
        return a;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows a link as if it were tapped; returns the root view of the screen it shows. */
    protected View follow(String link) {
        // The link is the failure message, so a refused link names itself.
        assertTrue(link, host.handleUrl(link));
        idle();
        return top();
    }

    protected void tap(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The root view of the visible screen. */
    protected View top() {
        return TestHost.visibleScreen(host);
    }

    /** The HTML last given to a web view of the visible screen. */
    protected String page() {
        String html = null;
        // If several web views hold data, the last one found wins. The result is null when none
        // was loaded.
        for (WebView w : find(top(), WebView.class)) {
            ShadowWebView.LoadDataWithBaseURL d = shadowOf(w).getLastLoadDataWithBaseURL();
            if (d != null) {
                html = d.data;
            }
        }
        return html;
    }

    protected static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // The root itself is included, and views come in depth-first order.
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The HTML of the screen's visible web views. */
    protected static String html(View root) {
        StringBuilder sb = new StringBuilder();
        for (WebView w : find(root, WebView.class)) {
            // Unlike page(), hidden web views are skipped, so a screen layered behind does not
            // leak its HTML.
            if (w.getVisibility() == View.VISIBLE && shadowOf(w).getLastLoadDataWithBaseURL() != null) {
                sb.append(shadowOf(w).getLastLoadDataWithBaseURL().data);
            }
        }
        return sb.toString();
    }

    /** A GPS fix given to the device's location service. */
    protected void fix(double lat, double lng) {
        // simulateLocation hands the fix to the listeners registered with the location service.
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gpsFix(lat, lng));
        idle();
    }

    private static long lastFixTime;

    /** A GPS fix taken now, at least 1 ms after the one before, accurate to 5 m. */
    protected static synchronized Location gpsFix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        // Times strictly increase, so two fixes in the same millisecond get t and t+1. A listener
        // that ignores older or equal fixes still sees both.
        lastFixTime = Math.max(System.currentTimeMillis(), lastFixTime + 1);
        l.setTime(lastFixTime);
        return l;
    }

    /** Taps the icon-bar icon whose link contains the text. */
    protected void tapIcon(View root, String link) throws Exception {
        for (View v : find(root, View.class)) {
            Object tag = v.getTag();
            // The icon is matched by its tag's class name and its private payload field. Renaming
            // either breaks this helper.
            if (tag != null && tag.getClass().getSimpleName().equals("IconBarItemTag")) {
                Field payload = tag.getClass().getDeclaredField("payload");
                payload.setAccessible(true);
                if (String.valueOf(payload.get(tag)).contains(link)) {
                    v.performClick();
                    idle();
                    return;
                }
            }
        }
        // The test fails when no icon's link contains the text.
        throw new AssertionError("no icon for " + link);
    }
}
