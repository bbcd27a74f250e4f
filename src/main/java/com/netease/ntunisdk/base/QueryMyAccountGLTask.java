/*
 * Runnable holding one account. When run, it passes it to
 * base.queryFriendListener.queryMyAccountFinished, reading the listener at run time.
 */
package com.netease.ntunisdk.base;

final class QueryMyAccountGLTask implements Runnable {
    final SdkBase base;
    final AccountInfo account;

    QueryMyAccountGLTask(SdkBase sdkBase, AccountInfo account) {
        this.base = sdkBase;
        this.account = account;
    }

    public final void run() {
        base.queryFriendListener.queryMyAccountFinished(account);
    }
}
