// Stand-in for the ad SDK's full-screen ad (no ad service is reached here): every load fails, so it
// is never loaded and never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final FailingLoad load = new FailingLoad();

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here; the SDK's InterstitialAd keeps the id, which its loadAd requires.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        load.start();
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }

    /** Never, here. */
    public boolean isLoaded() {
        return false;
    }

    /** There is no loaded ad to show. */
    public void show() {
    }
}
