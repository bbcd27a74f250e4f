// Stand-in for Google Mobile Ads (an ad service): AdMob's own network, named where network extras are keyed.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
