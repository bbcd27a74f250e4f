// Stand-in for AppLovin MAX (an ad service): a ready interstitial is displayed and hidden at once.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new MaxAd() {
            @Override
            public String toString() {
                return "MaxAd(INTER, " + adUnitId + ")";
            }
        };
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Serves an ad on the main looper. */
    public void loadAd() {
        // Always loads; real MAX may call onAdLoadFailed instead.
        main.post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** An ad is shown once; without a ready ad nothing happens. */
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        main.post(() -> {
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
