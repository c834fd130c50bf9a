// Stand-in for the old AdMob SDK class com.google.ads.AdRequest.
// This is NOT the real library: an empty request object; no ad is ever requested.
package com.google.ads;

public class AdRequest {

    public AdRequest() {
    }
}
