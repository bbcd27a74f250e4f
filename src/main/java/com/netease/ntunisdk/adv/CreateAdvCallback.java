/*
 * Receives the order id once a reward order is created successfully.
 */
package com.netease.ntunisdk.adv;

public interface CreateAdvCallback {
    void onResult(String orderId);
}
