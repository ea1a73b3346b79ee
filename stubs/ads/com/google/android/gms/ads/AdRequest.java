// Stand-in for the ad SDK's AdRequest (no ad service is reached here): a request that no network
// can fill.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Adds a test device id; no device gets ads here, so it is not kept. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
