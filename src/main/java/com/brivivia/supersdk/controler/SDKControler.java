/*
 * Holds the SDK's process-wide state in static fields and runs its initialisation. init needs
 * setContext, setChannelSDKPlugin and setApplicationCreated(true) to have been called first:
 * without the flag it throws, and without a plugin it returns false. It reads cd_super_sdk.json
 * from assets into the shared SdkConfig, adds the channel id, calls the plugin's onUSDKInit and
 * marks the SDK initialised. The config and user getters return fixed defaults while their source
 * is null, so they can be read before init or login.
 */
package com.brivivia.supersdk.controler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brivivia.supersdk.common.bean.SdkConfig;
import com.brivivia.supersdk.common.bean.UserInfo;
import com.brivivia.supersdk.common.callback.ISdkLoginCallback;
import com.brivivia.supersdk.common.callback.ISdkPayCallback;
import com.brivivia.supersdk.common.callback.ISdkStateChangeCallback;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.utils.AppUtil;
import com.brivivia.supersdk.utils.LogUtil;
import com.brivivia.supersdk.utils.ResourceUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SDKControler {
    /*
     * SDK控制
     */
    private static final int SDK_VERSION_CODE = 107;
    private static final String SDK_VERSION_NAME = "1.0.7";

    /**
     * Must be set true through setApplicationCreated before init, which throws otherwise.
     */
    private static boolean mBTGoApplicationCreated = false;

    private static ApplicationHelper mApplicationHelper; // Application助理

    private static Activity mGameMainActivity; // 游戏主Activity

    /**
     * Held weakly, so a destroyed current activity can be collected and getCurrentActivity then
     * returns null; mGameMainActivity is a strong reference until replaced.
     */
    private static WeakReference<Activity> mWeakCurrentActivity; // 弱引用Activity

    private static AbsSdkPlugin mSDKPlugin; // 插件

    private static Context mContext; // 全局上下文

    private static boolean mIsInit = false; // 是否初始化

    private static String mSDKParams; // SDK渠道支持的参数值

    private static UserInfo mCurrentUser; // 当前已登录的用户

    private static SdkConfig mSDKConfig; // SDK配置参数

    private static ISdkLoginCallback mOnLoginListener; // 登录事件监听

    private static ISdkStateChangeCallback mStateChangeCallback; // 状态改变回调

    private static ISdkPayCallback mOnPayListener; // 支付事件监听

    public static int getSDKVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static String getSDKVersionName() {
        return SDK_VERSION_NAME;
    }
    
    /**
     * Reads versionName from the raw resource cd_super_ver; any exception while looking it up,
     * reading or parsing it, or an absent key, leaves "1.0.0".
     */
    public static String getOldSDKVersionName(Context context) {
    	String oldSDKVersionName = "1.0.0";
    	
    	try {
    		int verResId = context.getResources().getIdentifier(
    				"cd_super_ver", "raw", context.getPackageName());
    		String sdkversionJson = ResourceUtil.getFileFromRaw(context, verResId);
    		JSONObject jobj = new JSONObject(sdkversionJson);
    		oldSDKVersionName = jobj.optString("versionName", "1.0.0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return oldSDKVersionName;
    }
    
    /**
     * Same lookup as getOldSDKVersionName, but reads versionCode, with 100 as the fallback on any
     * exception or absent key.
     */
    public static int getOldSDKVersionCode(Context context) {
    	int oldCurrentId = 100;
    	
    	try {
    		int verResId = context.getResources().getIdentifier(
    				"cd_super_ver", "raw", context.getPackageName());
    		String sdkversionJson = ResourceUtil.getFileFromRaw(context, verResId);
    		JSONObject jobj = new JSONObject(sdkversionJson);
    		oldCurrentId = jobj.optInt("versionCode", 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return oldCurrentId;
    }

    public static void setApplicationCreated(boolean created) {
        mBTGoApplicationCreated = created;
    }

    public static boolean isApplicationCreated() {
        return mBTGoApplicationCreated;
    }

    public static ApplicationHelper getApplicationHelper() {
        return mApplicationHelper;
    }

    public static void setApplicationHelper(ApplicationHelper applicationHelper) {
        mApplicationHelper = applicationHelper;
    }

    public static void setChannelSDKPlugin(AbsSdkPlugin plugin) {
        mSDKPlugin = plugin;
    }

    public static AbsSdkPlugin getChannelSDKPlugin() {
        return mSDKPlugin;
    }

    /**
     * Returns the same field as getChannelSDKPlugin.
     */
    public static AbsSdkPlugin getSDKPlugin() {
        return mSDKPlugin;
    }

    /**
     * 返回SDK渠道支持的参数值
     */
    public static String getSDKParams() {
        return mSDKParams;
    }

    public static void setSDKParams(String params) {
        mSDKParams = params;
    }

    public static UserInfo getCurrentUser() {
        return mCurrentUser;
    }

    public static void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    public static Activity getCurrentActivity() {
        return mWeakCurrentActivity != null ? mWeakCurrentActivity.get()
                : null;
    }

    /**
     * The old reference is cleared before replacement; passing null stores a reference whose get
     * always yields null.
     */
    public static void setCurrentActivity(Activity activity) {
        if (mWeakCurrentActivity != null) {
            mWeakCurrentActivity.clear();
        }
        mWeakCurrentActivity = new WeakReference<Activity>(activity);
    }

    public static Activity getGameMainActivity() {
        return mGameMainActivity;
    }

    public static void setGameMainActivity(Activity activity) {
        mGameMainActivity = activity;
    }

    /**
     * Login state is only whether a UserInfo is stored; after setCurrentUser(null) this is false
     * and the user getters below return an empty string or 0.
     */
    public static boolean isLogin() {
        return mCurrentUser != null;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Created lazily, so setChannelId works even before init, and init fills this same instance
     * instead of replacing it.
     */
    public static SdkConfig getSDKConfig() {
        if (mSDKConfig == null) {
            mSDKConfig = new SdkConfig();
        }
        return mSDKConfig;
    }

    public static ISdkLoginCallback getOnLoginListener() {
        return mOnLoginListener;
    }

    public static void setOnLoginListener(ISdkLoginCallback listener) {
        mOnLoginListener = listener;
    }

    // 返回状态监听
    public static ISdkStateChangeCallback getStateChangeCallback() {
        return mStateChangeCallback;
    }

    public static void setStateChangeCallback(
            ISdkStateChangeCallback stateChangeCallback) {
        mStateChangeCallback = stateChangeCallback;
    }

    public static ISdkPayCallback getOnPayListener() {
        return mOnPayListener;
    }

    public static void setOnPayListener(ISdkPayCallback listener) {
        mOnPayListener = listener;
    }

    /**
     * Returns true only after the plugin's onUSDKInit has run. It throws IllegalArgumentException
     * when the created flag is unset or the config asset cannot be read or parsed, and returns
     * false with mIsInit cleared when no plugin was set.
     */
    public static boolean init() {
        if (!isApplicationCreated()) {
            throw new IllegalArgumentException("ChudianApplication init error");
        }

        try {
            String sdkConfigStr = ResourceUtil.getFileFromAssets(mContext,
                    "cd_super_sdk.json");
            JSONObject jobj = new JSONObject(sdkConfigStr);
            // getInt and getString throw on a missing or mistyped key, so all four keys are
            // required. The app id is read as a long, as the config stores it.
            long appId = jobj.getLong("cd_app_id");
            String appKey = jobj.getString("cd_app_key");
            int orientation = jobj.getInt("cd_screen_orientation");
            String ex = jobj.getString("cd_extra");
            // Reusing the lazily created object means references obtained from getSDKConfig
            // earlier see these values.
            mSDKConfig = getSDKConfig();
            mSDKConfig.setAppId(appId);
            mSDKConfig.setAppKey(appKey);
            // Any orientation other than 0, for example 2, is stored as 1.
            mSDKConfig.setOrientation(orientation == 0 ? 0 : 1);
            mSDKConfig.setExtra(ex);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("初始化失败，请检查参数配置！");
        }

        FolderManager.initSystemFolder();

        String channelId = AppUtil.getChannelId();
        mSDKConfig.setChannelId(channelId);
        LogUtil.debug("--appid=" + mSDKConfig.getAppId());
        // 不输出appkey明文
        LogUtil.debug("--appkey set=" + !TextUtils.isEmpty(mSDKConfig.getAppKey()));
        LogUtil.debug("--orientation=" + mSDKConfig.getOrientation());
        LogUtil.debug("--channelid=" + mSDKConfig.getChannelId());

        // Config, folders and channel id are already set by this point, so a missing plugin still
        // leaves the config getters usable while isInit stays false.
        if (mSDKPlugin == null) {
            LogUtil.debug("--sdkPlugin is null.");
            mIsInit = false;
            return false;
        }

        LogUtil.debug("--sdkPlugin=" + mSDKPlugin.getClass().getName());
        LogUtil.debug("--sdkId=" + mSDKPlugin.getSdkId());
        LogUtil.debug("--sdkParams=" + mSDKPlugin.getSDKParams());

        if (AppUtil.needOpenSpeedChange(mContext)) {
        	AppUtil.initSpeedChangeModule(mContext);
		}
        
        mSDKPlugin.onUSDKInit();

        mIsInit = true;
        return true;
    }

    public static boolean isInit() {
        return mIsInit;
    }

    /**
     * These config getters return 0, an empty string or, for orientation, 1 while no SdkConfig
     * exists, which holds until init or setChannelId creates one.
     */
    public static long getAppId() {
        return mSDKConfig != null ? mSDKConfig.getAppId() : 0;
    }

    public static String getAppKey() {
        return mSDKConfig != null ? mSDKConfig.getAppKey() : "";
    }

    public static void setChannelId(String channelId) {
        getSDKConfig().setChannelId(channelId);
    }

    public static String getChannelId() {
        return mSDKConfig != null ? mSDKConfig.getChannelId() : "";
    }

    public static int getOrientation() {
        return mSDKConfig != null ? mSDKConfig.getOrientation() : 1;
    }

    /**
     * True only for the DefaultSdkPlugin that PluginsManager.createSDKPlugin falls back to; any
     * other plugin, or none, counts as non-debug.
     */
    public static boolean isDebugMode() {
        return getSDKPlugin() != null
                && getSDKPlugin() instanceof DefaultSdkPlugin;
    }

    public static String getUserId() {
        return mCurrentUser != null ? mCurrentUser.getUserId() : "";
    }

    public static String getUserName() {
        return mCurrentUser != null ? mCurrentUser.getUserName() : "";
    }

    public static int isIdentityVerify() {
        return mCurrentUser != null ? mCurrentUser.isIdentityVerify() : 0;
    }

    public static String getBirthDate() {
        return mCurrentUser != null ? mCurrentUser.getBirthDate() : "";
    }

    public static String getTokenInner() {
        return mCurrentUser != null ? mCurrentUser.getTokenInner() : "";
    }

}
