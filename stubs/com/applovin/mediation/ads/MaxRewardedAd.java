// Stand-in for AppLovin MAX (an ad service): one rewarded ad per ad unit; a ready one is displayed, played to its end, rewarded and hidden at once.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.MaxReward;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        ad = new MaxAd() {
            @Override
            public String toString() {
                return "MaxAd(REWARDED, " + adUnitId + ")";
            }
        };
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd rewardedAd = instances.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward() {
            });
            listener.onAdHidden(ad);
        });
    }
}
