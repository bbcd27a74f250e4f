// Stand-in for Google Mobile Ads (an ad service): a loaded rewarded ad opens, rewards and closes at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private String adapter;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Serves an ad on the main looper, through AdMob's own network. */
    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        // The unit id and request are ignored and every load succeeds; the real SDK may call
        // onRewardedAdFailedToLoad.
        main.post(() -> {
            loaded = true;
            adapter = AdMobAdapter.class.getName();
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad is shown once; without a loaded ad nothing happens. */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
            });
            callback.onRewardedAdClosed();
        });
    }

    public Bundle getAdMetadata() {
        return new Bundle();
    }

    public String getMediationAdapterClassName() {
        return adapter;
    }

    @Override
    public String toString() {
        return "RewardedAd(" + adUnitId + ")";
    }
}
