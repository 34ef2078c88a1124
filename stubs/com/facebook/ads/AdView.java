// Stand-in for the Facebook Audience Network banner view (no ad network is reachable here): a plain
// view that shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private final String placementId;
    private final AdSize adSize;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void loadAd() {
        loaded = true;
    }
}
