/*
 * Game callback that receives error info when a shown view finishes.
 */
package com.netease.ntunisdk.base;

public interface OnShowViewListener {
    void showViewFinished(String errorInfo);
}
