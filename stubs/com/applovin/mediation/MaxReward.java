// Stand-in for AppLovin MAX (an ad service): the reward a watched rewarded ad earns.
package com.applovin.mediation;

/**
 * Empty here; MAX's MaxReward has getAmount and getLabel.
 */
public interface MaxReward {
}
