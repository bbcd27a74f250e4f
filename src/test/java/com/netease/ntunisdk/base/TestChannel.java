/*
 * A SdkBase channel for tests that answers init at once with the code given at construction and
 * keeps every init and checkOrder call it gets.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The channel of SdkBase's tests: answers init with a set code and records init and checkOrder. */
class TestChannel extends SdkBase {
    /**
     * Static, so it lists the init order across all instances; the class never clears it.
     */
    static final List<String> inits = new ArrayList<>();
    final List<OrderInfo> checked = new ArrayList<>();
    final String name;
    /**
     * Not final, so a test may change the code before init runs.
     */
    int initCode;

    TestChannel(Context ctx, String name, int initCode) {
        super(ctx);
        this.name = name;
        this.initCode = initCode;
    }

    @Override
    public void init(OnFinishInitListener listener) {
        inits.add(name);
        listener.finishInit(initCode);
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {
        checked.add(orderInfo);
    }

    @Override
    public String getChannel() {
        return name;
    }

    @Override public void login() {}
    @Override public void logout() {}
    @Override public String getLoginUid() { return null; }
    @Override public String getLoginSession() { return null; }
    @Override public void openManager() {}
    @Override public void upLoadUserInfo() {}
}
