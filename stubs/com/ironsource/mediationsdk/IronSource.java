// Stand-in for IronSource (an ad service): after init a rewarded video is always available again once the last one closed;
// an interstitial is loaded on request; a shown ad runs through its events at once, on the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static boolean initialized;
    private static boolean videoAvailable;
    private static boolean interstitialReady;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void init(Activity activity, String appKey) {
        initialized = !TextUtils.isEmpty(appKey);
        setVideoAvailable(initialized);
    }

    private static void setVideoAvailable(boolean available) {
        videoAvailable = available;
        main.post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
            }
        });
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    /** Every named placement exists; none before init. */
    public static Placement getRewardedVideoPlacementInfo(String placementName) {
        return initialized && !TextUtils.isEmpty(placementName) ? new Placement(placementName) : null;
    }

    public static void showRewardedVideo(String placementName) {
        if (!videoAvailable) {
            main.post(() -> rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show")));
            return;
        }
        setVideoAvailable(false);
        Placement placement = new Placement(placementName);
        // All events run in one main-looper task in a fixed order, rewarded before closed; in the
        // SDK they come as the ad plays, and the reward may follow the close.
        main.post(() -> {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(placement);
            rewardedVideoListener.onRewardedVideoAdClosed();
        });
        // Availability is true again before this returns, so isRewardedVideoAvailable answers true
        // at once; the SDK reports it only after loading another video.
        setVideoAvailable(true);
    }

    public static void loadInterstitial() {
        main.post(() -> {
            interstitialReady = initialized;
            if (initialized) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(510, "init() has not been called"));
            }
        });
    }

    public static void showInterstitial(String placementName) {
        InterstitialListener listener = interstitialListener;
        if (!interstitialReady) {
            main.post(() -> listener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show")));
            return;
        }
        interstitialReady = false;
        main.post(() -> {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }
}
