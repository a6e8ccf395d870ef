package com.brivivia.supersdk.controler;

import com.brivivia.supersdk.dao.AppPreferences;

import java.util.List;

public class UrlWrapper {

	// 服务器地址
	private static boolean sIsTest = false; // 在线版本和测试版本切换
	/**
	 * Fixed once in the static block. Changing sIsTest afterwards does not change SDK_URL.
	 */
	private static final String SERVER_HOST;

	private static final String ONLINE_HOST = "https://sdk.example";

	private static final String TEST_HOST = "http://192.168.2.161:8081";

	static {
		if (sIsTest) {
			SERVER_HOST = TEST_HOST;
		} else {
			SERVER_HOST = ONLINE_HOST;
		}
	}

	public static final String SDK_URL = SERVER_HOST + "/?";

	/**
	 * Where requests go: the first url of AppPreferences' SDK interface url list when it holds
	 * one, else SDK_URL.
	 */
	public static String getSdkUrl() {
		List<String> urls = AppPreferences.getInstance().getSdkInterfaceUrl();
		return urls != null ? urls.get(0) : SDK_URL;
	}

}
