/*
 * Keeps process-wide SDK state in static fields: app context, configuration, the channel plugin,
 * the logged-in user, activities and callbacks. initSdk needs setDebugMode(true) first and reads
 * assets through the stored app context. It loads the asset config into the lazily created
 * SdkConfig, sets the channel id and then starts the plugin, which must already be set for it to
 * succeed. When config or user is absent, the getters for ids, key, orientation and user fields
 * return defaults instead of failing.
 */
package com.brivivia.supersdk.state;

import android.app.Activity;
import android.content.Context;

import com.brivivia.supersdk.common.bean.SdkConfig;
import com.brivivia.supersdk.common.bean.UserInfo;
import com.brivivia.supersdk.common.callback.ISdkLoginCallback;
import com.brivivia.supersdk.common.callback.ISdkPayCallback;
import com.brivivia.supersdk.common.callback.ISdkStateChangeCallback;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.controler.ApplicationHelper;
import com.brivivia.supersdk.controler.FolderManager;
import com.brivivia.supersdk.utils.AppUtil;
import com.brivivia.supersdk.utils.LogUtil;
import com.brivivia.supersdk.utils.ResourceUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * SDK 运行时的全局状态。
 */
public class SdkRuntime {
    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        SdkRuntime.debugMode = debugMode;
    }

    public static ApplicationHelper getSdkListener() {
        return sdkListener;
    }

    public static void setSdkListener(ApplicationHelper sdkListener) {
        SdkRuntime.sdkListener = sdkListener;
    }

    // 设置中间代理
    public static void setSdkPlugin(AbsSdkPlugin sdkPlugin) {
        SdkRuntime.sdkPlugin = sdkPlugin;
    }

    public static AbsSdkPlugin getSdkPlugin() {
        return sdkPlugin;
    }

    public static String getExtraData() {
        return extraData;
    }

    public static void setExtraData(String extraData) {
        SdkRuntime.extraData = extraData;
    }

    // 取得登录的用户信息。
    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        SdkRuntime.userInfo = userInfo;
    }

    // 取得最上层的Activity
    public static Activity getTopActivity() {
        // Returns null both when nothing was set and when the weakly held Activity has been
        // collected.
        return (topActivity != null) ? topActivity.get() : null;
    }

    /**
     * The old reference is cleared before it is replaced. Passing null stores a reference to null,
     * so getTopActivity then returns null.
     */
    public static void setTopActivity(Activity top) {
        if (topActivity != null) {
            topActivity.clear();
        }
        topActivity = new WeakReference<Activity>(top);
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Held strongly, unlike topActivity.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        SdkRuntime.currentActivity = currentActivity;
    }

    // 有没有登录
    public static boolean isUserLoggedIn() {
        // Login depends only on whether UserInfo is non-null, so setUserInfo(null) makes every
        // user getter return "".
        return userInfo != null;
    }

    /**
     * Returns the fixed field, not the value read by readVersionCode.
     */
    public static int getVersionCode() {
        return VERSIONCODE;
    }

    public static String getVersionName() {
        return VERSIONNAME;
    }

    // 设置上下文
    public static void setAppContext(Context appContext) {
        SdkRuntime.appContext = appContext;
    }

    public static Context getAppContext() {
        return SdkRuntime.appContext;
    }

    // 取得配置
    public static SdkConfig getSdkConfig() {
        // Created on first use, so setChannelId and initSdk always have an object. getAppId and
        // the similar getters never create it and fall back to defaults.
        if (sdkConfig == null) {
            sdkConfig = new SdkConfig();
        }
        return sdkConfig;
    }

    public static ISdkLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(ISdkLoginCallback loginCallback) {
        SdkRuntime.loginCallback = loginCallback;
    }

    public static ISdkStateChangeCallback getStateChangeCallback() {
        return stateChangeCallback;
    }

    public static void setStateChangeCallback(
        ISdkStateChangeCallback stateChangeCallback) {
        SdkRuntime.stateChangeCallback = stateChangeCallback;
    }

    public static ISdkPayCallback getPaymentCallback() {
        return paymentCallback;
    }

    public static void setPaymentCallback(ISdkPayCallback paymentCallback) {
        SdkRuntime.paymentCallback = paymentCallback;
    }

    /**
     * 功能描述：初始化。
     */
    public static boolean initSdk() {
        // Throws IllegalArgumentException unless debug mode is set. The catch below also turns a
        // missing or unparsable asset file, or any of the four missing keys, into
        // IllegalArgumentException.
        if (!isDebugMode()) {
            throw new IllegalArgumentException("ChudianApplication init error");
        }

        try {
            String text = ResourceUtil.getFileFromAssets(getAppContext(), "cd_super_sdk.json");
            JSONObject jsonObject = new JSONObject(text);

            long cdAppId = jsonObject.getLong("cd_app_id");
            String cdAppKey = jsonObject.getString("cd_app_key");
            int cdScreenOrientation = jsonObject.getInt("cd_screen_orientation");
            String cdExtra = jsonObject.getString("cd_extra");

            SdkConfig sdkConfig = getSdkConfig();
            sdkConfig.setAppId(cdAppId);
            sdkConfig.setAppKey(cdAppKey);
            // Any value other than 0 is stored as 1; for example, 2 becomes 1.
            sdkConfig.setOrientation((cdScreenOrientation == 0) ? 0 : 1);
            sdkConfig.setExtra(cdExtra);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("初始化失败，请检查参数配置！");
        }

        FolderManager.initSystemFolder();

        // The sdkConfig field is non-null here because getSdkConfig ran in the try block. This
        // value replaces any channel set earlier through setChannelId.
        String channelId = AppUtil.getChannelId();
        sdkConfig.setChannelId(channelId);

        LogUtil.debug("--appid=" + sdkConfig.getAppId());
        LogUtil.debug("--appkey=" + sdkConfig.getAppKey());
        LogUtil.debug("--orientation=" + sdkConfig.getOrientation());
        LogUtil.debug("--channelid=" + sdkConfig.getChannelId());

        // Without a plugin the method returns false instead of throwing, after the config and
        // folders are already set up.
        if (sdkPlugin == null) {
            LogUtil.debug("--sdkPlugin is null.");
            initSucceeded = false;
            return false;
        }

        LogUtil.debug("--sdkPlugin=" + sdkPlugin.getClass().getName());
        LogUtil.debug("--sdkId=" + sdkPlugin.getSdkId());
        LogUtil.debug("--sdkParams=" + sdkPlugin.getSDKParams());

        if (AppUtil.needOpenSpeedChange(getAppContext())) {
            AppUtil.initSpeedChangeModule(getAppContext());
        }

        //初始化SDK
        sdkPlugin.onUSDKInit();
        initSucceeded = true;
        return true;
    }

    // 取得AppId
    public static long getAppId() {
        return sdkConfig != null ? sdkConfig.getAppId() : 0;
    }

    // 取得AppKey
    public static String getAppKey() {
        return sdkConfig != null ? sdkConfig.getAppKey() : "";
    }

    // 设置渠道号
    public static void setChannelId(String channelId) {
        getSdkConfig().setChannelId(channelId);
    }

    // 取得渠道号
    public static String getChannelId() {
        return sdkConfig != null ? sdkConfig.getChannelId() : "";
    }

    // 取得设置方向
    public static int getOrientation() {
        // Falls back to 1 when no config exists, the same value initSdk stores for any non-zero
        // setting.
        return sdkConfig != null ? sdkConfig.getOrientation()
            : 1;
    }

    // 取得用户Id
    public static String getUserId() {
        // Like the two getters below, returns "" rather than null when no user is logged in.
        return userInfo != null ? userInfo.getUserId() : "";
    }

    // 取得用户名
    public static String getUserName() {
        return userInfo != null ? userInfo.getUserName() : "";
    }

    // 取得用户TOKEN
    public static String getTokenInner() {
        return userInfo != null ? userInfo.getTokenInner() : "";
    }

    // 版本号字段
    private static int VERSIONCODE = 107;
    private static String VERSIONNAME = "1.0.7";

    /**
     * Looks up the raw resource named cd_super_ver and returns its versionName. It falls back to
     * "1.0.0" when lookup or parsing throws or the key is absent.
     */
    public static String readVersionName(Context ctx) {
        try {
            int id = ctx.getResources().getIdentifier("cd_super_ver", "raw",
                    ctx.getPackageName());
            String json = ResourceUtil.getFileFromRaw(ctx, id);
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optString("versionName", "1.0.0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "1.0.0";
    }

    /**
     * Same lookup as readVersionName, returning versionCode or 100 as the fallback.
     */
    public static int readVersionCode(Context ctx) {
        try {
            int id = ctx.getResources().getIdentifier("cd_super_ver", "raw",
                    ctx.getPackageName());
            String json = ResourceUtil.getFileFromRaw(ctx, id);
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optInt("versionCode", 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 100;
    }

    private static Context appContext = null;
    private static SdkConfig sdkConfig = null;
    private static boolean initSucceeded = false;
    private static boolean debugMode = false;
    private static ApplicationHelper sdkListener = null; // 设置监听。
    private static AbsSdkPlugin sdkPlugin = null; // 渠道SDK
    private static String extraData = null; // 预留字段
    private static UserInfo userInfo = null; // 登录之后相关返回。
    /**
     * Held weakly so a finished top Activity can be garbage-collected. currentActivity below is
     * held strongly.
     */
    private static WeakReference<Activity> topActivity = null;
    private static Activity currentActivity = null;
    private static ISdkLoginCallback loginCallback = null;
    private static ISdkStateChangeCallback stateChangeCallback = null;
    private static ISdkPayCallback paymentCallback = null;
}
