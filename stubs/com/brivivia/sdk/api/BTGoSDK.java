/*
 * Stand-in for the channel's own login and billing SDK (com.brivivia.sdk.api), a sign-in and
 * billing service that can't be had here. Only the members that plugin.BTGoSdkPlugin calls are
 * here, plus the few a test calls to steer it. Each call logs itself with its arguments
 * (android.util.Log, tag "BTGoSDK"). Login succeeds with a user id and token made for that login;
 * pay answers unpaid (onPayFailed) unless a test's own call set it to pay; privacy answers agree
 * unless a test's own call set disagree; the last reported role is kept.
 */
package com.brivivia.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class BTGoSDK {
    private static final String TAG = "BTGoSDK";
    private static int sLoginCount;
    private static OnLoginListener sLoginListener;
    private static RoleInfo sLastRole;
    private static boolean sPaid;
    private static boolean sPrivacyDisagree;

    private static void log(String call) {
        Log.i(TAG, call);
    }

    public static void onCreate(Activity activity) {
        log("onCreate " + activity);
    }

    public static void onStart(Activity activity) {
        log("onStart " + activity);
    }

    public static void onRestart(Activity activity) {
        log("onRestart " + activity);
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity);
    }

    public static void onPause(Activity activity) {
        log("onPause " + activity);
    }

    public static void onStop(Activity activity) {
        log("onStop " + activity);
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy " + activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + activity + " requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent " + activity + " " + intent);
    }

    public static void init(Context context, SdkParams params) {
        log("init " + params);
    }

    public static void showPrivacyDialog(Activity activity, OnPrivacyListener listener) {
        log("showPrivacyDialog " + activity);
        if (sPrivacyDisagree) {
            listener.onDisAgree();
        } else {
            listener.onAgree();
        }
    }

    public static void login(Activity activity, OnLoginListener listener) {
        sLoginListener = listener;
        String userId = "btgo" + (++sLoginCount);
        log("login " + activity + " -> " + userId);
        listener.onLoginSuccess(userId, UUID.randomUUID().toString());
    }

    public static String getBirthDate() {
        return "20000101";
    }

    public static boolean isIdentityVerify() {
        return true;
    }

    public static void showFloatView(Activity activity) {
        log("showFloatView " + activity + " mainThread=" + (Looper.myLooper() == Looper.getMainLooper()));
    }

    public static void pay(Activity activity, PayInfo payInfo, OnPayListener listener) {
        log("pay " + payInfo);
        if (sPaid) {
            listener.onPaySuccess(payInfo.orderId);
        } else {
            listener.onPayFailed("unpaid");
        }
    }

    public static void reportRoleInfo(RoleInfo roleInfo) {
        sLastRole = roleInfo;
        log("reportRoleInfo " + roleInfo);
    }

    public static void exitSdk(Activity activity, RoleInfo roleInfo) {
        log("exitSdk " + roleInfo);
    }

    /** A test's own call: pay succeeds from now on (true) or answers unpaid (false). */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** A test's own call: the privacy dialog answers disagree (true) or agree (false). */
    public static void setPrivacyDisagree(boolean disagree) {
        sPrivacyDisagree = disagree;
    }

    public static RoleInfo getLastRole() {
        return sLastRole;
    }

    /** The user logs out from the SDK's own float view. */
    public static void logoutFromSdk() {
        log("logoutFromSdk");
        sLoginListener.onLogout();
    }

    /** The user switches account from the SDK's own float view. */
    public static void switchAccountFromSdk() {
        String userId = "btgo" + (++sLoginCount);
        log("switchAccountFromSdk -> " + userId);
        sLoginListener.onSwitchAccount(userId, UUID.randomUUID().toString());
    }
}
