// Stand-in for Google Mobile Ads (an ad service): a loaded rewarded video opens, plays to its end, rewards and closes at once.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private String adapter;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return listener;
    }

    /** Serves an ad on the main looper, through AdMob's own network; the current listener hears it. */
    public void loadAd(String adUnitId, AdRequest request) {
        // Every load succeeds here and the unit id and request are ignored; the real SDK may
        // report onRewardedVideoAdFailedToLoad.
        main.post(() -> {
            loaded = true;
            adapter = AdMobAdapter.class.getName();
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad is shown once; without a loaded ad nothing happens. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        });
    }

    public String getMediationAdapterClassName() {
        return adapter;
    }
}
