/*
 * Defines what each channel plugin must do and gives all of them shared behaviour. Games call the
 * abstract methods on the plugin that SDKControler returns and forward each Activity lifecycle
 * step to it. The base onCreate and onResume record the main and current Activity in SDKControler,
 * so a subclass that overrides them without calling super loses that record. The static helpers
 * give plugins shared SDK state, pass login and pay results through EventDispatcher to the game's
 * callbacks, and hold app-wide actions: the privacy flag, the exit dialog, finishing Activities
 * and restarting.
 */
package com.brivivia.supersdk.connection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brivivia.supersdk.base.AbsResponse;
import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.common.bean.RoleInfoBean;
import com.brivivia.supersdk.common.bean.UserInfo;
import com.brivivia.supersdk.common.callback.ISdkStateChangeCallback;
import com.brivivia.supersdk.common.callback.OnPrivacyListener;
import com.brivivia.supersdk.controler.EventDispatcher;
import com.brivivia.supersdk.controler.SDKControler;
import com.brivivia.supersdk.dao.AppPreferences;
import com.brivivia.supersdk.view.dialog.BTGoExitDialog;

/**
 * 渠道插件基类，每个渠道插件继承此类，由 PluginsManager 按 cd_sdk.plug 创建
 */
public abstract class AbsSdkPlugin {
    /**
     * The Context given at construction; subclasses use it directly.
     */
    protected Context mContext;
    private String mSdkId;
    /**
     * Kept as the raw string; isDebug reads it each time.
     */
    private String mIsDebug;
    private String mExtra;

    public AbsSdkPlugin(Context context) {
        mContext = context;
    }

    public String getSdkId() {
        return mSdkId;
    }

    public void setSdkId(String sdkId) {
        mSdkId = sdkId;
    }

    public boolean isDebug() {
        // True only for exactly "1", so "true", "01" and null all read as false.
        return "1".equals(mIsDebug);
    }

    public void setIsDebug(String isDebug) {
        mIsDebug = isDebug;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    /**
     * 返回SDK渠道支持的参数值（cd_tsdk.cfg）
     */
    public String getSDKParams() {
        // Read from SDKControler rather than from a plugin field, so every plugin sees the same
        // parameters.
        return SDKControler.getSDKParams();
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void onUSDKInit();

    public abstract void showPrivacyDialog(Activity activity, OnPrivacyListener listener);

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayInfoBean payParams);

    public abstract void setGameRoleInfo(RoleInfoBean roleInfo, boolean isCreateRole);

    public abstract void exit(Activity activity, RoleInfoBean roleInfo);

    public abstract void logout(Activity activity);

    /**
     * 渠道向服务器请求支付数据；返回null时由 PayHelper 向SDK服务器请求
     */
    public PayResponse requestPayData(PayInfoBean payParams) {
        return null;
    }

    /*****
     * 生命周期 start
     *****/
    public void onCreate(Activity activity) {
        // The first Activity passed here is recorded as the game's main Activity;
        // finishAllActivitys later finishes what these two calls record.
        SDKControler.setGameMainActivity(activity);
        SDKControler.setCurrentActivity(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // Refreshing the current Activity on every resume means finishAllActivitys and other
        // readers get the most recently resumed one.
        SDKControler.setCurrentActivity(activity);
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }
    /*****
     * 生命周期 end
     *****/

    public static void runOnUiThread(Runnable runnable) {
        // Static so that plugin code on worker threads can post back to the UI thread.
        EventDispatcher.runOnUiThread(runnable);
    }

    /**
     * Returns null if the game never set one; DefaultSdkPlugin.logout checks for that before
     * calling it.
     */
    public static ISdkStateChangeCallback getStateChangeCallback() {
        return SDKControler.getStateChangeCallback();
    }

    public static void setCurrentUser(UserInfo userInfo) {
        // Passing null, as DefaultSdkPlugin.logout does, clears the logged-in user.
        SDKControler.setCurrentUser(userInfo);
    }

    public static long getAppId() {
        return SDKControler.getAppId();
    }

    public static String getAppKey() {
        return SDKControler.getAppKey();
    }

    public static int getOrientation() {
        return SDKControler.getOrientation();
    }

    /**
     * Plugins report login and pay results through these helpers, so the results reach the game's
     * callbacks by way of EventDispatcher.
     */
    public static void notifyLoginSuccess(UserInfo userInfo) {
        EventDispatcher.notifyLoginSuccess(userInfo);
    }

    public static void notifyLoginFailed(String msg) {
        EventDispatcher.notifyLoginFailed(msg);
    }

    public static void notifyPaySuccess() {
        EventDispatcher.notifyPaySuccess();
    }

    public static void notifyPayFailed(String msg) {
        EventDispatcher.notifyPayFailed(msg);
    }

    public static void notifyPayCancel() {
        EventDispatcher.notifyPayCancel();
    }

    public static boolean getHasConfirmPrivacyPolicy() {
        // The flag is kept in AppPreferences, where DefaultSdkPlugin checks it to skip the privacy
        // dialog once the policy has been confirmed.
        return AppPreferences.getInstance().getHasConfirmPrivacyPolicy();
    }

    public static void setHasConfirmPrivacyPolicy(boolean confirmed) {
        AppPreferences.getInstance().setHasConfirmPrivacyPolicy(confirmed);
    }

    public static void showExitDialog(Activity activity) {
        new BTGoExitDialog(activity).show();
    }

    /**
     * 关闭SDK记录的游戏Activity
     */
    public static void finishAllActivitys() {
        // The current Activity is finished first, then the main one; when both hold the same
        // Activity, finish is called on it twice.
        Activity current = SDKControler.getCurrentActivity();
        // Either may be null if no plugin onCreate or onResume has recorded one yet.
        if (current != null) {
            current.finish();
        }
        Activity main = SDKControler.getGameMainActivity();
        if (main != null) {
            main.finish();
        }
    }

    public static void killProcess() {
        // Ends this process at once, so nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 重新启动游戏：启动应用的入口Activity，然后结束当前进程
     */
    public static void restartApp(Context context) {
        // Null when the package has no launcher entry; the process is then killed without a
        // restart.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a non-Activity context start it, and CLEAR_TASK drops the old task's
            // Activities, so the game opens fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        // startActivity only hands the intent to the system, which carries out the launch after
        // this process ends.
        killProcess();
    }

    /**
     * 支付数据请求结果
     */
    public static class PayResponse extends AbsResponse {
        /**
         * Extends AbsResponse with the pay-data fields returned for one order.
         */
        private String orderId;
        private String channelOrderId;
        private String payData;
        private String ext;
        private String flagMsg;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setChannelOrderId(String channelOrderId) {
            this.channelOrderId = channelOrderId;
        }

        public String getPayData() {
            return payData;
        }

        public void setPayData(String payData) {
            this.payData = payData;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getFlagMsg() {
            return flagMsg;
        }

        public void setFlagMsg(String flagMsg) {
            this.flagMsg = flagMsg;
        }
    }
}
