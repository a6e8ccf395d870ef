/*
 * Bridges the host Application's lifecycle into the SDK: the constructor prepares Rx and an
 * optional proxy application plugin, attachBaseContext and onConfigurationChanged forward to that
 * proxy, and onCreate builds the channel plugin and fills SDKControler's shared state before
 * SDKControler.init runs. The host should call attachBaseContext before onCreate so the proxy sees
 * the context first.
 */
package com.brivivia.supersdk.controler;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.connection.ISdkApplication;
import com.brivivia.supersdk.utils.AppUtil;
import com.brivivia.supersdk.utils.LogUtil;
import com.brivivia.supersdk.utils.MainProcessUtil;
import com.brivivia.supersdk.utils.Rx;

/**
 * 作用：ChudianApplication的处理类
 */
public class ApplicationHelper {
	private Application mApp;
	private ISdkApplication mProxyApplication;

	public ApplicationHelper(Application app) {
		mApp = app;
		Rx.init(mApp);
		// May be null; every forwarding method checks for that before calling it.
		mProxyApplication = PluginsManager.createProxyApplicationPlugin(mApp);
	}
	
	/**
	 * Only swaps the Application and re-inits Rx; the proxy created in the constructor keeps the
	 * Application it was built with.
	 */
	public void setApplication(Application app){
		mApp = app;
		Rx.init(mApp);
	}
	
	public void attachBaseContext(){
		Log.d("demosdk", "ChudianApplication.attachBaseContext");
		if (mProxyApplication != null) {
			mProxyApplication.onProxyAttachBaseContext(mApp);
		}
	}

	public void onCreate() {
		Log.d("demosdk", "ChudianApplication.onCreate");
		initApplication();
	}
	
	/**
	 * The context is stored in SDKControler before the push request runs, because
	 * requestPushMessage reads it back from SDKControler rather than from mApp.
	 */
	void initApplication(){
		// 创建渠道sdk实例
		AbsSdkPlugin sdkPlugin = PluginsManager.createSDKPlugin(mApp);
		// 标记已经执行到ChudianApplication.onCreate
		SDKControler.setApplicationCreated(true);
		// 设置上下文
		SDKControler.setContext(mApp);
		// 设置渠道sdk实例
		SDKControler.setChannelSDKPlugin(sdkPlugin);

		// 读取sdk配置参数
		String sdkParamsStr = PluginsManager.readSDKParams(mApp);
		// 缓存sdk配置参数
		SDKControler.setSDKParams(sdkParamsStr);

		if (mProxyApplication != null) {
			mProxyApplication.onProxyCreate();
		}

		if (sdkPlugin != null) {
			sdkPlugin.onApplicationCreate(mApp);
		}

		// 执行初始化
		boolean isInit = SDKControler.init();
		
		// The result of init only chooses the log line; the push request below runs either way.
		if (isInit) {
			LogUtil.debug("--sdk初始化成功. curSdkVer="
					+ SDKControler.getSDKVersionName() + ", cpUsdkVer="
					+ SDKControler.getOldSDKVersionName(mApp));
		} else {
			LogUtil.debug("--sdk初始化失败.");
		}
		
		// 非内部插件请求推送消息
		if (!AppUtil.isInternalPlugin(sdkPlugin)) {
			requestPushMessage();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("demosdk", "ChudianApplication.onConfigurationChanged");
		if (mProxyApplication != null) {
			mProxyApplication.onProxyConfigurationChanged(newConfig);
		}
	}

	public ISdkApplication getSDKApplication() {
		return mProxyApplication;
	}
	
	/**
	 * 请求push消息
	 */
	private static void requestPushMessage() {
		Context context = SDKControler.getContext();

		// 检查是否是主进程
		if (MainProcessUtil.isMainProcess(context)) {
			LogUtil.debug("--requestPushMessage");
			AppUtil.requestPushMessage();
		}
	}
}
