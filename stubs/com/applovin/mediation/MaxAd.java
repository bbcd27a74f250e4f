// Stand-in for AppLovin MAX (an ad service): an ad that MAX served.
package com.applovin.mediation;

/**
 * Empty here; MAX's MaxAd has getters like getAdUnitId.
 */
public interface MaxAd {
}
