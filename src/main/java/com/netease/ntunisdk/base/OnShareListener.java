/*
 * Game callback told whether a share succeeded, as one boolean.
 */
package com.netease.ntunisdk.base;

public interface OnShareListener {
    void shareFinished(boolean isShareSuccess);
}
