/*
 * Stand-in for the channel's own login and billing SDK (com.brivivia.sdk.api), which can't be
 * had here. Only the members that plugin.BTGoSdkPlugin calls are here; see BTGoSDK.
 */
package com.brivivia.sdk.api;

public interface OnPayListener {
    void onPaySuccess(String orderId);

    void onPayFailed(String msg);

    void onPayCancel();
}
