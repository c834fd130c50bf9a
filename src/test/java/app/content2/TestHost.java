package app.content2;

import com.zenvevik.android.sccvc.ActivityNomadScreen;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the host behind the licence check on a fresh ContentManager whose settings are the app's plus the given key/value pairs. */
public final class TestHost {
    public static ContentManager settings(String... pairs) {
        AppConfig.instance = null;
        ContentManager manager = ContentManager.getInstance();
        manager.setAppContext(RuntimeEnvironment.getApplication());
        manager.loadDefaultProperties();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            manager.properties.setProperty(pairs[i], pairs[i + 1]);
        }
        return manager;
    }

    /** Changes a setting of the ContentManager in use. */
    public static void set(String key, String value) {
        AppConfig.instance.properties.setProperty(key, value);
    }

    public static ActivityNomadScreen start(String... pairs) {
        settings(pairs);
        return Robolectric.buildActivity(ActivityNomadScreen.class).setup().get();
    }
}
