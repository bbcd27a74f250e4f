/*
 * Supplies the ad implementation AdvUtil uses for each newly loaded unit.
 */
package com.netease.ntunisdk.adv;

public interface NewAdListener {
    AdCommonInterface newAdv(String adUnitId, String type);
}
