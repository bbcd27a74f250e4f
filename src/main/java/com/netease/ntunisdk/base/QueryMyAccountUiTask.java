/*
 * Same as QueryMyAccountGLTask: when run, it passes the stored account to
 * base.queryFriendListener.queryMyAccountFinished, with the listener read at run time.
 */
package com.netease.ntunisdk.base;

final class QueryMyAccountUiTask implements Runnable {
    final SdkBase base;
    final AccountInfo account;

    QueryMyAccountUiTask(SdkBase sdkBase, AccountInfo account) {
        this.base = sdkBase;
        this.account = account;
    }

    public final void run() {
        base.queryFriendListener.queryMyAccountFinished(account);
    }
}
