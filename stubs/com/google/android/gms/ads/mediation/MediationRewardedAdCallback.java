// Stand-in for Google Mobile Ads (an ad service): the events a mediated rewarded ad reports to the SDK.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback {
    void onAdOpened();

    void onAdClosed();

    void onUserEarnedReward(RewardItem reward);

    void onAdFailedToShow(String error);
}
