package app.content2;

import android.view.View;
import android.view.ViewGroup;
import com.zenvevik.android.sccvc.ActivityNomadScreen;
import com.zenvevik.android.sccvc.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the host behind the licence check on a fresh ContentManager whose settings are the app's plus the given key/value pairs. */
public final class TestHost {
    public static ContentManager settings(String... pairs) {
        AppConfig.instance = null;
        ContentManager manager = ContentManager.getInstance();
        manager.setAppContext(RuntimeEnvironment.getApplication());
        manager.loadDefaultProperties();
        // Arguments are key, value pairs. An odd trailing key has no value and is ignored.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            manager.properties.setProperty(pairs[i], pairs[i + 1]);
        }
        return manager;
    }

    /** Changes a setting of the ContentManager in use. */
    public static void set(String key, String value) {
        // A started host must exist first, because it reads the current instance.
        AppConfig.instance.properties.setProperty(key, value);
    }

    public static ActivityNomadScreen start(String... pairs) {
        // Settings must be in place before the activity is built; it reads them as it starts.
        settings(pairs);
        return Robolectric.buildActivity(ActivityNomadScreen.class).setup().get();
    }

    /** The shell that holds the root views of the screens shown. */
    public static ViewGroup shell(ActivityNomadScreen host) {
        return (ViewGroup) host.findViewById(R.id.nomadscreen_shell);
    }

    /** The root view of the visible screen: the shell's child that is VISIBLE. */
    public static View visibleScreen(ActivityNomadScreen host) {
        ViewGroup shell = shell(host);
        for (int i = 0; i < shell.getChildCount(); i++) {
            // The first VISIBLE child is taken as the screen shown.
            if (shell.getChildAt(i).getVisibility() == View.VISIBLE) {
                return shell.getChildAt(i);
            }
        }
        throw new AssertionError("no visible screen");
    }
}
