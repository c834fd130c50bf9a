// Stand-in for the old AdMob SDK class com.google.ads.doubleclick.DfpAdView.
// This is NOT the real library: like the stand-in AdView it loads and shows no ad.
package com.google.ads.doubleclick;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.AdView;

public class DfpAdView extends AdView {

    public DfpAdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity, adSize, adUnitId);
    }
}
