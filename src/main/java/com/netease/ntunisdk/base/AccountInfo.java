package com.netease.ntunisdk.base;

/**
 * A player's account as the friend and rank queries return it.
 */
public class AccountInfo {
}
