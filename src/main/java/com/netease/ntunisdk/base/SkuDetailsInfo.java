package com.netease.ntunisdk.base;

/**
 * A store item's details as querySkuDetails returns them.
 */
public class SkuDetailsInfo {
}
