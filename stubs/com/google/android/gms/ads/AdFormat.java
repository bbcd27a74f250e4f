// Stand-in for Google Mobile Ads (an ad service): the ad formats a mediation configuration names.
package com.google.android.gms.ads;

public enum AdFormat {
    REWARDED, INTERSTITIAL
}
