/*
 * Static helpers collect app and device details for the SDK: a stored random device ID, the build
 * model, the package version, the cd_region raw resource, telephony IDs, ANDROID_ID and the
 * cd_channel_id manifest meta-data. Several lookups turn failures into an empty string or 0
 * instead of throwing. Payment and plugin checks go through the plugin held by SDKControler.
 * requestPushMessage fetches messages on a new thread, toasts each unseen one and records its ID
 * in AppPreferences, so later requests skip it.
 */
package com.brivivia.supersdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.common.bean.PushMessageInfo;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.controler.SDKControler;
import com.brivivia.supersdk.dao.AppPreferences;
import com.brivivia.supersdk.dao.SDKPreferences;
import com.brivivia.supersdk.task.PushMessageTask;

import java.util.UUID;

/**
 * 应用与设备信息工具类
 */
public class AppUtil {

    /**
     * 设备唯一标识：首次生成UUID并保存在SDK配置中
     */
    public static String getMachineSN(Context context) {
        // The ID is kept in SDK preferences, so it survives restarts. A new random UUID is
        // generated and stored only when the saved value is null or empty.
        String sn = SDKPreferences.getInstance().getUUID();
        if (TextUtils.isEmpty(sn)) {
            sn = UUID.randomUUID().toString();
            SDKPreferences.getInstance().setUUID(sn);
        }
        return sn;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getNetworkType(Context context) {
        return NetWorkUtil.getNetworkType(context);
    }

    public static int getVersionCode(Context context) {
        try {
            // Reads versionCode of the app's own package; a NameNotFoundException yields 0 instead
            // of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 读取游戏raw资源 cd_region 的内容，没有时返回""
     */
    public static String getRegionFromRaw(Context context) {
        try {
            // getIdentifier returns 0 when the game has no raw resource named cd_region. Any
            // exception while reading is turned into an empty string.
            int regionResId = context.getResources().getIdentifier(
                    "cd_region", "raw", context.getPackageName());
            return ResourceUtil.getFileFromRaw(context, regionResId);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        try {
            // Any exception, such as a SecurityException when the phone-state permission is
            // missing, yields an empty string.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei2(Context context) {
        try {
            // Index 1 asks for the IMEI of the second SIM slot; exceptions yield an empty string.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei(1);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUtdid(Context context) {
        // Returns the secure ANDROID_ID directly, without the try/catch fallback used by the
        // telephony lookups above.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 渠道号：游戏Application的meta-data cd_channel_id，没有时返回""
     */
    public static String getChannelId() {
        // Uses the context stored in SDKControler rather than a parameter, so the controller must
        // already hold a context.
        Context context = SDKControler.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf copes with meta-data that the manifest parser stored as a number: an
            // integer value 200001 comes back as "200001".
            if (info.metaData != null && info.metaData.get("cd_channel_id") != null) {
                return String.valueOf(info.metaData.get("cd_channel_id"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isInternalPlugin(AbsSdkPlugin sdkPlugin) {
        // DefaultSdkPlugin and any of its subclasses count as internal plugins.
        return sdkPlugin instanceof DefaultSdkPlugin;
    }

    public static String getPaySourceType(AbsSdkPlugin sdkPlugin) {
        // A null plugin gives an empty source type instead of a NullPointerException.
        return sdkPlugin != null ? sdkPlugin.getSdkId() : "";
    }

    public static boolean checkAppExistSimple(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void invokePay(Activity activity, PayInfoBean payInfo) {
        // Delegates to the plugin currently held by SDKControler, so a plugin must be set before
        // paying.
        SDKControler.getSDKPlugin().pay(activity, payInfo);
    }

    public static void gc() {
        System.gc();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 变速模块不随本SDK提供
     */
    public static boolean needOpenSpeedChange(Context context) {
        return false;
    }

    public static void initSpeedChangeModule(Context context) {
    }

    /**
     * 在子线程请求推送消息，每条新消息提示一次并记录其ID
     */
    public static void requestPushMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs synchronously on this worker thread. A null response ends the
                // run with nothing shown.
                PushMessageTask.MessageResponse response = new PushMessageTask().request();
                if (response == null) {
                    return;
                }
                // The text, app-push and update messages are checked in this fixed order; any of
                // them may be null.
                PushMessageInfo[] messages = {response.textMessage, response.appPushMessage, response.updateMessage};
                for (PushMessageInfo message : messages) {
                    // Because the ID is stored right after its toast, a later request finds it and
                    // shows the same message no more than once.
                    if (message != null && !AppPreferences.getInstance().containsMsgId(message.msgid)) {
                        // A title "Maintenance" with content "at noon" is shown as a two-line
                        // toast.
                        ToastUtil.showMsgLong(message.title + "\n" + message.content);
                        AppPreferences.getInstance().addPushMsgId(message.msgid);
                    }
                }
            }
        }).start();
    }
}
