package com.zenvevik.android.sccvc;

/**
 * Defaults for the splash screen's optional settings. Callers compare what a lookup returns with
 * these objects by reference, so a returned default means the setting is absent.
 */
public final class PropertyDefaults {
    /**
     * Each default is made with new String, so it is a distinct object. An equal value read from
     * settings is another reference and therefore counts as set.
     */
    public static final String PROPERTY_INTERSTITIAL_URL_DEFAULT = new String("");
    public static final String PROPERTY_SPLASHSCREEN_HTML_DIRECTORY_DEFAULT = new String("");
    public static final String PROPERTY_SPLASH_DYNAMIC_IMAGE_DIRECTORY_DEFAULT = new String("");
    public static final String PROPERTY_SPLASH_SQUARE_IMAGE_CONFIG_DEFAULT = new String("");
    public static final String PROPERTY_SPLASH_TOP_LOGO_NAME_DEFAULT = new String("");
    public static final String PROPERTY_SPLASH_BOTTOM_LEFT_LOGO_NAME_DEFAULT = new String("");
    public static final String PROPERTY_SPLASH_BOTTOM_CENTER_LOGO_NAME_DEFAULT = new String("");
    public static final String PROPERTY_SPLASH_BOTTOM_RIGHT_LOGO_NAME_DEFAULT = new String("");

    private PropertyDefaults() {}
}
