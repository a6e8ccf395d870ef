/*
 * Reports a login's outcome to the game: user id, game token and a bundle of extras, or a failure
 * message.
 */
package com.brivivia.supersdk.common.callback;

import android.os.Bundle;

/**
 * 登录回调，由游戏设置
 */
public interface ISdkLoginCallback {
    void onLoginSuccess(String userId, String token, Bundle bundle);

    void onLoginFailed(String msg);
}
