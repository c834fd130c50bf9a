package app.content2;

import android.content.Context;

/** Gives the web-job tests a fresh ContentManager on the sample data and lets them set a property. */
public final class WebJobsSettings {
    public static ContentManager fresh(Context context) {
        AppConfig.instance = null;
        ContentManager manager = ContentManager.getInstance();
        manager.setAppContext(context);
        manager.loadDefaultProperties();
        return manager;
    }

    public static void set(String key, String value) {
        AppConfig.instance.properties.setProperty(key, value);
    }
}
