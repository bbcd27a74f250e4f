/*
 * Routes a consume request for an order to the SdkBase registered for the order's channel. It
 * falls back to the login channel's instance when the order came from that channel, or when no
 * instance is registered under the channel name.
 */
package com.netease.ntunisdk.base;

final class ConsumeTask implements Runnable {
    final SdkBase base;
    final OrderInfo orderInfo;

    ConsumeTask(SdkBase sdkBase, OrderInfo order) {
        this.orderInfo = order;
        this.base = sdkBase;
    }

    public final void run() {
        String orderChannel = orderInfo.getOrderChannel();
        if (orderChannel.equals(base.getChannel())) {
            base.consume(orderInfo);
        } else {
            SdkBase sdkBase = base.sdkInstMap.get(orderChannel);
            if (null != sdkBase) {
                sdkBase.consume(orderInfo);
            } else {
                UniSdkUtils.w("UniSDK Base", "orderChannel SdkBase is null, use login channel: " + base.getChannel());
                base.consume(orderInfo);
            }
        }
    }
}
