/*
 * Builds the ad object for an ad unit id and type.
 */
package com.netease.ntunisdk.adv2;

public interface NewAdListener {
    AdCommonInterface newAdv(String adUnitId, String type);
}
