/*
 * Builds the SDK's plugin objects from asset files. Each factory reads a named asset, passes its
 * text through XorCipher.decrypt and parses the result as JSON, then loads the class named by
 * plugin_name through reflection and configures the new instance from the other JSON fields. The
 * application and splash factories return null when the text is empty or any step throws. The SDK
 * factory instead falls back to a DefaultSdkPlugin, so it never returns null. readSDKParams
 * returns the decrypted text of its asset unparsed, and no method keeps state between calls.
 */
package com.brivivia.supersdk.controler;

import android.content.Context;
import android.text.TextUtils;

import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.connection.AbsSplashPlugin;
import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.connection.ISdkApplication;
import com.brivivia.supersdk.crypto.XorCipher;
import com.brivivia.supersdk.utils.LogUtil;
import com.brivivia.supersdk.utils.ResourceUtil;

import org.json.JSONObject;

public class PluginsManager {
    /**
     * 创建Application主插件
     */
    public static ISdkApplication createProxyApplicationPlugin(
            Context context) {
        final String appPluginStr = XorCipher
                .decrypt(ResourceUtil.getFileFromAssets(context,
                        "cd_app.plug"));
        LogUtil.debug("--appPluginStr=" + appPluginStr);

        if (!TextUtils.isEmpty(appPluginStr)) {
            try {
                JSONObject jobj = new JSONObject(appPluginStr);
                String appPluginClassName = jobj.optString("plugin_name", "");
                if (TextUtils.isEmpty(appPluginClassName)) {
                    return null;
                }

                // This plugin class needs a public no-argument constructor, unlike the SDK and
                // splash plugins, which are built through a Context constructor; an unloadable
                // name or a class that is not an ISdkApplication throws into the catch and yields
                // null.
                Class<?> localClass = Class.forName(appPluginClassName);
                ISdkApplication appPlugin = (ISdkApplication) localClass
                        .newInstance();
                // The plugin receives the whole decrypted JSON text rather than just its class
                // name, so it can read any further fields itself.
                appPlugin.onApplicationPluginCreate(appPluginStr);
                return appPlugin;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 创建SDK插件
     */
    public static AbsSdkPlugin createSDKPlugin(Context context) {
        AbsSdkPlugin absSDKPlugin = null;
        final String sdkPluginStr = XorCipher.decrypt(ResourceUtil
                .getFileFromAssets(context, "cd_sdk.plug"));
        LogUtil.debug("--sdkPluginStr=" + sdkPluginStr);
 
		if (!TextUtils.isEmpty(sdkPluginStr)) {
		    try {
		        JSONObject jobj = new JSONObject(sdkPluginStr);
		        String sdkPluginClassName = jobj.optString("plugin_name", "");
		        String sdkId = jobj.optString("sdk_id", "");
		        String isDebug = jobj.optString("is_debug", "");
		        String extra = jobj.optString("extra", "");

		        // An empty or absent plugin_name makes Class.forName throw, leaving absSDKPlugin
		        // null so the fallback below applies; absent sdk_id, is_debug and extra become
		        // empty strings.
		        Class<?> localClass = Class.forName(sdkPluginClassName);
		        absSDKPlugin = (AbsSdkPlugin) localClass
		                .getDeclaredConstructor(Context.class)
		                .newInstance(context);
		        absSDKPlugin.setSdkId(sdkId);
		        absSDKPlugin.setIsDebug(isDebug);
		        absSDKPlugin.setExtra(extra);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
		
        // Null here after empty text, bad JSON, an unloadable class or a failed constructor; the
        // DefaultSdkPlugin used instead is exactly what SDKControler.isDebugMode reports as debug
        // mode.
        if (absSDKPlugin == null) {
            // 返回适配基类
            absSDKPlugin = new DefaultSdkPlugin(context);
            absSDKPlugin.setSdkId("100001");
        }

        return absSDKPlugin;
    }

    public static AbsSplashPlugin createSplashPlugin(Context context) {
        final String splashPluginStr = XorCipher
                .decrypt(ResourceUtil.getFileFromAssets(context,
                        "cd_splash.plug"));
        LogUtil.debug("--splashPluginStr=" + splashPluginStr);

        if (!TextUtils.isEmpty(splashPluginStr)) {
            try {
                JSONObject jobj = new JSONObject(splashPluginStr);
                String splashPluginClassName = jobj.optString("plugin_name", "");
                String gameLaunchActivityClass = jobj.optString("game_launch_activity", "");
                // Defaults for absent keys: orientation "0", full screen "1", a delay of 2000, and
                // empty launch activity and extra.
                String screenOrientation = jobj.optString("screen_orientation", "0");
                String isFullScreen = jobj.optString("is_full_screen", "1");
                String extra = jobj.optString("extra", "");
                long delayTime = jobj.optLong("delay_time", 2000);
                
                Class<?> localClass = Class.forName(splashPluginClassName);
                AbsSplashPlugin absSplashPlugin = (AbsSplashPlugin) localClass
                        .getDeclaredConstructor(Context.class)
                        .newInstance(context);
                absSplashPlugin.setGameLaunchActivityString(gameLaunchActivityClass);
                absSplashPlugin.setScreenOrientationString(screenOrientation);
                absSplashPlugin.setIsFullScreen(isFullScreen);
                absSplashPlugin.setDelayTime(delayTime);
                absSplashPlugin.setExtra(extra);
                return absSplashPlugin;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static String readSDKParams(Context context) {
        final String tSdkStr = XorCipher.decrypt(ResourceUtil
                .getFileFromAssets(context, "cd_tsdk.cfg"));
        LogUtil.debug("--tSdkStr=" + tSdkStr);
        return tSdkStr;
    }
}
