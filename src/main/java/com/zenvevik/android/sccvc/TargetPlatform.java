package com.zenvevik.android.sccvc;

/**
 * Indicates what eventual platform the guide writer is targeting.
 */
public enum TargetPlatform
{

    /**
     * Identifies guides created for use on the Android platform.
     */
    AndroidApp,

    /**
     * Identifies guides created for use as a mobile web site.
     */
    MobileWebsite;

}
