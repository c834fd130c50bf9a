// Stand-in for the old AdMob SDK class com.google.ads.AdSize.
// This is NOT the real library: it only names the 320 x 50 banner size the app uses.
package com.google.ads;

public class AdSize {
    /** The 320 x 50 banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
