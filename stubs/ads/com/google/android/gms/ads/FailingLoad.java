// Part of the ad SDK stand-in (no ad service is reached here): the load that AdView and
// InterstitialAd share, which always fails.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class FailingLoad {
    /** The error code that every load reports, since no ad network can be reached. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    AdListener listener;

    /** Reports the failed load on the main thread after returning, to the listener set by then. */
    void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }
}
