package com.zenvevik.android.sccvc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import app.content2.TestHost;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;

/** Starts the host behind the licence check with a fresh ContentManager; finds what the top screen shows. */
public abstract class FindMapHost {
    protected ActivityNomadScreen host;

    @Before
    public void startHost() {
        host = TestHost.start();
    }

    protected View follow(String link) {
        assertTrue(link, host.handleUrl(link));
        idle();
        return top();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View top() {
        return host.getScreenStack().get(host.getScreenStack().size() - 1);
    }

    /** A GPS fix given to the device's location service. */
    protected void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> List<T> find(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add((T) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, into);
        }
        return into;
    }

    /** The HTML of the screen's visible web views. */
    protected static String html(View root) {
        StringBuilder sb = new StringBuilder();
        for (WebView w : find(root, WebView.class, new ArrayList<WebView>())) {
            if (w.getVisibility() == View.VISIBLE && shadowOf(w).getLastLoadDataWithBaseURL() != null) {
                sb.append(shadowOf(w).getLastLoadDataWithBaseURL().data);
            }
        }
        return sb.toString();
    }

    /** Taps the icon-bar icon whose link contains the text. */
    protected void tapIcon(View root, String link) throws Exception {
        for (View v : find(root, View.class, new ArrayList<View>())) {
            Object tag = v.getTag();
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
        throw new AssertionError("no icon for " + link);
    }
}
