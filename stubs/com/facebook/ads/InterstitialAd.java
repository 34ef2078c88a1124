// Stand-in for the Facebook Audience Network interstitial: loaded once asked to load and until
// shown; show only marks it shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    private final String placementId;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        shown = true;
    }
}
