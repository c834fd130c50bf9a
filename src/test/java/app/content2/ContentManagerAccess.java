package app.content2;

/** Lets tests in other packages start from a new ContentManager and change its settings. */
public final class ContentManagerAccess {
    private ContentManagerAccess() {}

    public static void reset() {
        AppConfig.instance = null;
    }

    public static void set(String key, String value) {
        ContentManager.getInstance().properties.setProperty(key, value);
    }
}
