// Stand-in for Google Mobile Ads' InterstitialAd (the ad service is not available here): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** No ad service: nothing loads. */
    public void loadAd(AdRequest request) {
    }

    /**
     * Always false, unlike Google's once loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
