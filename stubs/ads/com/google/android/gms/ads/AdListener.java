// Stand-in for the ad SDK's AdListener (no ad service is reached here): each callback does nothing
// until a caller overrides it.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
