/*
 * Reports each of a payment's three outcomes to the game; only failure carries a message.
 */
package com.brivivia.supersdk.common.callback;

/**
 * 支付回调，由游戏设置
 */
public interface ISdkPayCallback {
    void onPaySuccess();

    void onPayFailed(String msg);

    void onPayCancel();
}
