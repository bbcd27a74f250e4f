package com.netease.ntunisdk.base;

/** Names of the events UniSDK logs and reports. */
public class ConstEvent {
    /**
     * The string itself is logged and reported; changing it renames the event.
     */
    public static final String CHECK_ORDER_STATUS = "checkOrderStatus";
}
