/*
 * Serves rewarded ads through the mediation rewarded-ad interface by wrapping a Google Mobile Ads
 * RewardedAd. loadRewardedAd checks the context and the "parameter" server value, keeps the load
 * callback and starts a load. On success it hands this adapter to that callback and stores the ad
 * callback it returns. showAd must come after that success: it shows the ad on an Activity and
 * forwards open, close, reward and show-failure events to the stored callback. Request options
 * come from the static rewarded settings inherited from UniAdmobAdapter.
 */
package com.netease.ntunisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.netease.ntunisdk.base.UniSdkUtils;

public class AdmobRewardedAdAdapter extends UniAdmobAdapter implements MediationRewardedAd {
    private static final String TAG = "[AdmobRewardedAdAdapter]";

    private RewardedAd rewardedAd;

    /**
     * Kept from the last loadRewardedAd call so the asynchronous load callbacks can report to it.
     */
    private MediationAdLoadCallback uniMediationAdLoadCallback;
    /**
     * Null until a load succeeds; every event in showAd goes through it, including its own failure
     * branch.
     */
    private MediationRewardedAdCallback mediationRewardedAdCallback;

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> uniMediationAdLoadCallback) {
        UniSdkUtils.i(TAG, "loadRewardedAd: " + mediationRewardedAdConfiguration + " /// " + uniMediationAdLoadCallback);

        this.uniMediationAdLoadCallback = uniMediationAdLoadCallback;
        Context context = mediationRewardedAdConfiguration.getContext();
        // The ad unit id comes from the "parameter" key of the server parameters, the same key
        // UniAdmobAdapter.initialize collects.
        String adUnitId = mediationRewardedAdConfiguration.getServerParameters().getString("parameter");
        UniSdkUtils.i(TAG, "MediationExtras: " + mediationRewardedAdConfiguration.getMediationExtras());
        // Both checks fail the load synchronously through the callback and return before any
        // RewardedAd is created.
        if (context == null) {
            uniMediationAdLoadCallback.onFailure("Context is null");
            UniSdkUtils.e(TAG, "Context is null");
            return;
        }
        if (TextUtils.isEmpty(adUnitId)) {
            uniMediationAdLoadCallback.onFailure("adUnitId is null");
            UniSdkUtils.e(TAG, "adUnitId is null");
            return;
        }
        rewardedAd = new RewardedAd(context, adUnitId);
        AdRequest.Builder builder = new AdRequest.Builder();
        // Applies the npa extra and the test devices according to npaRewarded and
        // testDevicesForRewarded.
        preProcessRewardedBuilder(builder);
        rewardedAd.loadAd(builder.build(),
                new RewardedAdLoadCallback() {

                    public void onRewardedAdLoaded() {
                        UniSdkUtils.i(TAG, "Custom Event Rewarded Ad is Loaded");
                        // onSuccess returns the callback used for show-time events, and it is
                        // stored here because showAd depends on it.
                        mediationRewardedAdCallback = (MediationRewardedAdCallback) AdmobRewardedAdAdapter.this.uniMediationAdLoadCallback.onSuccess(AdmobRewardedAdAdapter.this);
                    }

                    public void onRewardedAdFailedToLoad(int i) {
                        UniSdkUtils.w(TAG, "Custom Event Rewarded Ad Failed to Load:" + i);
                        String s = "";
                        // Turns the SDK's numeric error code into text for onFailure; for example,
                        // code 2 becomes "Network Error", and any code other than 0 to 3 keeps the
                        // initial value of s.
                        switch (i) {
                            case 1:
                                s = "Invaild Request";
                                break;
                            case 2:
                                s = "Network Error";
                                break;
                            case 3:
                                s = "No Fill";
                                break;
                            case 0:
                                s = "Internal Error";
                                break;
                        }
                        uniMediationAdLoadCallback.onFailure(s);
                    }
                });

    }

    @Override
    public void showAd(Context context) {
        // Showing needs a loaded ad and an Activity context, because RewardedAd.show takes an
        // Activity.
        if (rewardedAd != null && rewardedAd.isLoaded() && context instanceof Activity) {
            rewardedAd.show((Activity) context, new RewardedAdCallback() {

                @Override
                public void onRewardedAdOpened() {
                    UniSdkUtils.i(TAG, "Custom Event Rewarded Ad Opened");
                    mediationRewardedAdCallback.onAdOpened();
                }

                @Override
                public void onRewardedAdClosed() {
                    UniSdkUtils.i(TAG, "Custom Event Rewarded Ad Closed");
                    mediationRewardedAdCallback.onAdClosed();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    UniSdkUtils.i(TAG, "Custom Event Rewarded Ad onUserEarnedReward: " + rewardItem);
                    // The reward item is forwarded as received, so the reward type and amount come
                    // from the ad unit.
                    mediationRewardedAdCallback.onUserEarnedReward(rewardItem);
                }

                @Override
                public void onRewardedAdFailedToShow(int i) {
                    UniSdkUtils.e(TAG, "Custom Event Rewarded Ad onRewardedAdFailedToShow: " + i);
                    mediationRewardedAdCallback.onAdFailedToShow("Failed To Show Custom Event RewardedAd:" + i);
                }
            });
        } else {
            UniSdkUtils.e(TAG, "rewardedAd null OR not loaded OR context not instanceof Activity");
            // Reports one combined message for all three unmet conditions rather than naming the
            // one that failed.
            mediationRewardedAdCallback.onAdFailedToShow("rewardedAd null OR not loaded OR context not instanceof Activity");
        }
    }
}
