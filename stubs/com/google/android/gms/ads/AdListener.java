// Stand-in for Google Mobile Ads' AdListener (the ad service is not available here): its callbacks are never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
