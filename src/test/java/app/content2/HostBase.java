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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** Starts the main screen behind the licence check and follows links as if they were tapped. */
public abstract class HostBase {
    protected ActivityNomadScreen host;

    @Before
    public void startHost() {
        host = restart();
    }

    /** A new start: the content is read again from the assets and the files the app saved. */
    protected static ActivityNomadScreen restart() {
        AppConfig.instance = null;
        ActivityNomadScreen a = Robolectric.buildActivity(ActivityNomadScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    protected void follow(String link) {
        assertTrue(link, host.handleUrl(link));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tap(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The root view of the visible screen. */
    protected View top() {
        ArrayList<View> stack = host.getScreenStack();
        return stack.get(stack.size() - 1);
    }

    /** The HTML last given to a web view of the visible screen. */
    protected String page() {
        String html = null;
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

    protected static void set(String key, String value) {
        ContentManager.getInstanceIfValid().properties.setProperty(key, value);
    }
}
