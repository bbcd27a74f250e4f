/*
 * Carries one order through the pay flow. The constructor takes name, price and channel ids from
 * the static product table that JfGas fills. getOrderChannel picks the pay channel from those ids
 * through the running SDK, the first time it is asked. Status, ids and error fields are then set
 * as the server and channel answer. The product table is shared by every order and thread.
 */
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * One purchase: the product, the pay channel chosen for it, the ids the order server and the
 * channel give it, and its status as the check goes on.
 */
public class OrderInfo {
    /** Paid and checked. 0 is a fresh order, 3 a failed /createorder. */
    public static final int ORDER_STATE_SUCCESS = 2;
    public static final int ORDER_STATE_USERCANCEL = 4;
    public static final int ORDER_STATE_QUERY_OTHER_FAIL = 5;

    /** A product the game sells: its name, price, and the id each pay channel knows it by. */
    public static class ProductInfo {
        public String name;
        public float price;
        /**
         * Maps each channel to that channel's product id, filled from the server's sdkpids. It is
         * empty when none were given.
         */
        public Map<String, String> sdkPids = new HashMap<String, String>();

        public ProductInfo(String name, float price) {
            this.name = name;
            this.price = price;
        }
    }

    /**
     * A Hashtable, so single puts and gets are synchronized, but check-then-get as a whole is not
     * atomic while JfGas.queryProduct fills it.
     */
    private static final Hashtable<String, ProductInfo> productList = new Hashtable<String, ProductInfo>();

    /**
     * Returns the live table, not a copy, so puts made through it are seen by every order built
     * afterwards.
     */
    public static Hashtable<String, ProductInfo> getProductList() {
        return productList;
    }

    /**
     * The null check is needed because Hashtable.containsKey(null) throws NullPointerException.
     */
    public static boolean hasProduct(String pid) {
        return pid != null && productList.containsKey(pid);
    }

    private String productId;
    private String productName;
    private float productCurrentPrice;
    /**
     * Empty for a pid with no registered product. Otherwise it is the product's own map object.
     */
    private Map<String, String> sdkPids = new HashMap<String, String>();
    /**
     * One unit unless set. It is sent as count in /createorder.
     */
    private int count = 1;
    /**
     * Null until getOrderChannel first chooses a channel.
     */
    private String orderChannel;
    private String orderCurrency;
    private String orderId;
    private String sdkOrderId;
    /**
     * 0 for a new order. requestCreateOrder sets 3 when no server URL is configured.
     */
    private int orderStatus;
    private String orderErrReason;
    private String errMsg;
    private String orderEtc;
    private String signature;
    private String uid;
    private String userName;
    private String serverId;
    private String aid;
    private String qrCodeParams;
    private String jfExtInfo;
    private boolean webPayment;
    private int jfCode;
    private int jfSubCode;
    private String jfMessage;

    /** Takes name, price and channel ids from the registered product, when there is one. */
    public OrderInfo(String pid) {
        productId = pid;
        // An unknown or null pid leaves the name null, the price 0 and sdkPids as the empty map.
        ProductInfo product = hasProduct(pid) ? productList.get(pid) : null;
        if (product != null) {
            productName = product.name;
            productCurrentPrice = product.price;
            // Shares the product's map rather than copying it, so changing an order's channel ids
            // changes them for the product and for every order made from it.
            sdkPids = product.sdkPids;
        }
    }

    /** The channel that takes the payment, chosen among the product's channel ids. */
    public String getOrderChannel() {
        // Chosen once and then cached, but a null choice is tried again on the next call. This
        // throws if SdkMgr.getInst() is null or not an SdkBase.
        if (orderChannel == null) {
            orderChannel = ((SdkBase) SdkMgr.getInst()).choosePayChannel(sdkPids);
        }
        return orderChannel;
    }

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public float getProductCurrentPrice() { return productCurrentPrice; }
    public Map<String, String> getSdkPids() { return sdkPids; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getOrderCurrency() { return orderCurrency; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getSdkOrderId() { return sdkOrderId; }
    public void setSdkOrderId(String sdkOrderId) { this.sdkOrderId = sdkOrderId; }
    public int getOrderStatus() { return orderStatus; }
    public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }
    public String getOrderErrReason() { return orderErrReason; }
    public void setOrderErrReason(String orderErrReason) { this.orderErrReason = orderErrReason; }
    public void setErrMsg(String errMsg) { this.errMsg = errMsg; }
    public String getOrderEtc() { return orderEtc; }
    public void setOrderEtc(String orderEtc) { this.orderEtc = orderEtc; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getAid() { return aid; }
    public void setAid(String aid) { this.aid = aid; }
    public String getQrCodeParams() { return qrCodeParams; }
    public void setQrCodeParams(String qrCodeParams) { this.qrCodeParams = qrCodeParams; }
    public String getJfExtInfo() { return jfExtInfo; }
    public boolean isWebPayment() { return webPayment; }
    public void setJfCode(int jfCode) { this.jfCode = jfCode; }
    public void setJfSubCode(int jfSubCode) { this.jfSubCode = jfSubCode; }
    public void setJfMessage(String jfMessage) { this.jfMessage = jfMessage; }
}
