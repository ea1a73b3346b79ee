// Stand-in for the ad SDK's banner view (no ad service is reached here): an empty view whose every
// load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private final FailingLoad load = new FailingLoad();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        load.start();
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }

    /**
     * These three do nothing in this stub, while the SDK's AdView resumes, pauses and destroys its
     * ad.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
