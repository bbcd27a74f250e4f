// Stand-in for Google Mobile Ads (an ad service): the reward a watched rewarded video earns.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
