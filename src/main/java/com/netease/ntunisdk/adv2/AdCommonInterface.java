/*
 * An ad object: it loads an AdUnit and later shows it.
 */
package com.netease.ntunisdk.adv2;

public interface AdCommonInterface {
    public void load(AdUnit unit);
    public void show(AdUnit unit);
}
