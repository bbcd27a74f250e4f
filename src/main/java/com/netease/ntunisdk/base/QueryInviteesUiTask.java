/*
 * Same as QueryInviteesGLTask: when run, it hands the stored account list to
 * base.queryFriendListener.queryAvailablesInviteesFinished, with the listener read at run time.
 */
package com.netease.ntunisdk.base;

import java.util.List;

final class QueryInviteesUiTask implements Runnable {
    final SdkBase base;
    final List<AccountInfo> accountList;

    QueryInviteesUiTask(SdkBase sdkBase, List<AccountInfo> accountList) {
        this.base = sdkBase;
        this.accountList = accountList;
    }

    public final void run() {
        base.queryFriendListener.queryAvailablesInviteesFinished(accountList);
    }
}
