/*
 * Game callbacks for social queries: friend lists, invitees, own account, in-game friends,
 * inviters and invited user ids, plus apply-friend and daren-update results. The matching GL and
 * Ui tasks call several of them.
 */
package com.netease.ntunisdk.base;

import java.util.List;

public interface QueryFriendListener {
    void queryFriendListFinished(List<AccountInfo> friendList);
    void queryAvailablesInviteesFinished(List<AccountInfo> accountList);
    void queryMyAccountFinished(AccountInfo account);
    void queryFriendListInGameFinished(List<AccountInfo> accountList);
    void applyFriendFinished(boolean isSuccessful);
    void isDarenUpdatedFinished(boolean darenUpdated);
    void inviteFriendListFinished(List<String> userIdList);
    void inviterListFinished(List<AccountInfo> inviterList);
}
