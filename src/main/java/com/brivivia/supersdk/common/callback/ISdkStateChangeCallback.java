/*
 * Tells the game when the account was logged out or switched; a switch brings the new user id and
 * token.
 */
package com.brivivia.supersdk.common.callback;

/**
 * 账号状态改变回调（注销、切换账号），由游戏设置
 */
public interface ISdkStateChangeCallback {
    void onLogout();

    void onSwitchAccount(String userId, String token);
}
