// Stand-in for the Facebook Audience Network interstitial: loaded once asked to load and until
// shown; showing shows nothing and ends that.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
