package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's interstitial (an ad service: no network, nothing drawn). It counts as
 * loaded once loadAd ran with an ad unit id set; showing it uses it up.
 */
public final class InterstitialAd {
    private String adUnitId;
    private AdRequest request;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        // Without an ad unit id it stays unloaded; the SDK throws IllegalStateException instead.
        loaded = adUnitId != null;
    }

    public AdRequest getRequest() {
        return request;
    }

    /** Whether an ad is loaded and not shown yet. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once. */
    public void show() {
        loaded = false;
    }
}
