// Stand-in for the game's main channel, a sign-in and billing service that is not here.
package com.netease.ntunisdk;

import android.content.Context;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * The main channel that ntunisdk_config names: it signs in the device's local account (its uid and
 * session are the device id) and its store answers every order unpaid unless a test has paid it.
 */
public class LocalChannel extends SdkBase {
    private static final Set<String> paid = new HashSet<String>();

    public LocalChannel(Context ctx) {
        super(ctx);
    }

    /** The player paid the order in the store: only a test does this. */
    public static synchronized void pay(String orderId) {
        paid.add(orderId);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        listener.finishInit(0);
    }

    @Override
    public void login() {
        // with UNISDK_JF_GET_SDKUID the uid is SdkBase's sdkuid, fetched only while UIN is empty
        if (1 != getPropInt("UNISDK_JF_GET_SDKUID", 0)) {
            setPropStr("UIN", getUdid());
        }
        setPropStr("SESSION", getUdid());
        setLoginStat(1);
        loginDone(0);
    }

    @Override
    public void logout() {
        resetCommonProp();
        logoutDone(0);
    }

    @Override
    public void checkOrder(OrderInfo order) {
        synchronized (LocalChannel.class) {
            if (paid.contains(order.getOrderId())) {
                order.setOrderStatus(OrderInfo.ORDER_STATE_SUCCESS);
            } else {
                order.setOrderStatus(3);
                order.setOrderErrReason("unpaid");
            }
        }
        checkOrderDone(order);
    }

    @Override
    protected void consume(OrderInfo order) {
        consumeOrderDone(order);
    }

    /** The local account has no share platform: every share fails. */
    @Override
    public void share(ShareInfo info) {
        shareFinished(false);
    }

    @Override
    public String getChannel() {
        return "local";
    }

    @Override
    public String getLoginUid() {
        return getPropStr("UIN");
    }

    @Override
    public String getLoginSession() {
        return getPropStr("SESSION");
    }

    @Override
    public void openManager() {
    }

    @Override
    public void upLoadUserInfo() {
    }
}
