/*
 * Shows a splash layout while an interstitial ad loads, then opens ActivityMain and finishes. The
 * waitingForAd flag decides which of the competing paths acts: the ad is shown only if it loads
 * while the flag is set, and a load failure or the 9-second timeout opens the main screen only
 * while it is set. openMainActivity and onDestroy clear the flag, so after the first of these
 * paths runs, or once the splash is destroyed, the others do nothing; closing a shown ad opens the
 * main screen directly.
 */
package com.calrador.neuvoamericaiptv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.calrador.neuvoamericaiptv.R;

public class ActivitySplash extends AppCompatActivity {
    /**
     * True from the ad request until the ad is shown, the main screen is opened or the activity is
     * destroyed.
     */
    boolean waitingForAd = false;
    private InterstitialAd interstitialAd;

    private void loadAd() {
        interstitialAd = new InterstitialAd(ActivitySplash.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_tela_cheia));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B061BF0D00DFA2E930783505F9EA4354")
                .addTestDevice("B5796A877ACAA8D8D08615E965E879D7")
                .build();

        interstitialAd.loadAd(adRequest);
        waitingForAd = true;

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad only while the splash is still waiting; onAdClosed then opens the
                // main screen.
                if (interstitialAd.isLoaded() && waitingForAd) {
                    waitingForAd = false;
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // If the ad fails to load while the splash still waits, it goes straight on to the
                // main screen.
                if (waitingForAd) {
                    openMainActivity();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                openMainActivity();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

    }

    private void openMainActivity() {
        // Clearing the flag first stops a late load, failure or timeout from showing the ad or
        // opening the main screen a second time.
        waitingForAd = false;
        Intent intent = new Intent(ActivitySplash.this, ActivityMain.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        // Falls back to the main screen if the ad has not been shown after the delay
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivitySplash.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is created on the UI thread, so the check runs there about
                        // 9000 ms after onCreate.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (waitingForAd) {
                                    openMainActivity();
                                }
                            }
                        }, 9000);
                    }
                });
            }
        }).start();
        loadAd();
    }

    /**
     * A splash that is left, by Back too, waits no more: neither the ad nor the timeout opens the
     * main screen then.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        waitingForAd = false;
    }
}
