/*
 * Runnable holding an account list. When run, it passes that same list to
 * base.queryFriendListener.queryAvailablesInviteesFinished, reading the listener at run time.
 */
package com.netease.ntunisdk.base;

import java.util.List;

final class QueryInviteesGLTask implements Runnable {
    final SdkBase base;
    final List<AccountInfo> accountList;

    QueryInviteesGLTask(SdkBase sdkBase, List<AccountInfo> accountList) {
        this.base = sdkBase;
        this.accountList = accountList;
    }

    public final void run() {
        base.queryFriendListener.queryAvailablesInviteesFinished(accountList);
    }
}
