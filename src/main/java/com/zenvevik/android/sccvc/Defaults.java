package com.zenvevik.android.sccvc;

/**
 * Default values of settings. The "not set" markers are distinct objects that callers compare by
 * reference with what a settings lookup returns.
 */
public final class Defaults {
    /** contentserverbaseurl not set: no content server. */
    public static final String NOT_SET = new String("");
    /** exclude_guides_from_list not set. */
    public static final String NO_EXCLUDED_GUIDES = new String("");
    /** contentitem_top_banner_definitions_file not set. */
    public static final String NO_TOP_BANNER_DEFINITIONS_FILE = new String("");
    /**
     * NO_DFP_AD_UNIT_ID and NO_FLURRY_API_KEY are made with new String, so they match no literal;
     * only a lookup that returns this exact object counts as not set.
     */
    public static final String NO_DFP_AD_UNIT_ID = new String("");
    public static final String NO_FLURRY_API_KEY = new String("");
    /** No generic list icon: items show their own icon. */
    public static final String defaultIconFilename = null;
    public static final String defaultHeaderLogo = "logo.png";
    public static final String sponsorship_icon = "artwork/toolbar_sponsor.png";
    public static final String TopBannerBackgroundImage = "platform/nomad_default_bkg_header.png";
    public static final boolean defaultShowSectionCounts = false;

    /**
     * Holds constants only and cannot be instantiated.
     */
    private Defaults() {}
}
