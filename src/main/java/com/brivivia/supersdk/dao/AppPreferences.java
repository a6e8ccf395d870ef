/*
 * Stores the SDK's app settings in one preference file, cd_config, reached through a lazily
 * created singleton that needs SDKControler.getContext() to be ready at the first call. Simple
 * values go straight to the inherited typed getters and putters. The push message ids and the
 * three URL lists are each kept as a single comma-joined string and split again on read.
 */
package com.brivivia.supersdk.dao;

import android.content.Context;
import android.text.TextUtils;

import com.brivivia.supersdk.controler.SDKControler;
import com.brivivia.supersdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * 类描述：应用内配置文件类
 */
public class AppPreferences extends PreferenceOpenHelper {

	private static AppPreferences mAppPreferences;

	public interface Keys {
		String DEBUG_USER_NAME = "debug_user_name";
		String DEBUG_USER_PWD = "debug_user_pwd";
		/** 推送的消息记录，防止重复显示 */
		String PUSH_MSG_ID_LIST = "cd_push_msg_id_list";
		// 上一次支付方式
		String LAST_PAY_TYPE = "cd_last_index";
		/** 地址信息，用逗号分隔 */
		String BASE_INTERFACE_URL = "cd_base_interface_url";
		/** 地址信息，用逗号分隔 */
		String SDK_INTERFACE_URL = "cd_sdk_interface_url";
		/** 地址信息，用逗号分隔 */
		String PUSH_INTERFACE_URL = "cd_push_interface_url";
		/** 是否确认了隐私政策 */
		String HAS_CONFIRM_PRIVACY_POLICY = "HAS_CONFIRM_PRIVACY_POLICY";
		/** 是否已申请过系统权限 */
		String HAS_REQUEST_PERMISSION = "HAS_REQUEST_PERMISSION";
	}

	public AppPreferences(Context context, String prefname) {
		super(context, prefname);
	}

	/**
	 * synchronized, so threads racing on the first call still share one instance.
	 */
	public static synchronized AppPreferences getInstance() {
		if (mAppPreferences == null) {
			mAppPreferences = new AppPreferences(SDKControler.getContext(),
					"cd_config");
		}
		return mAppPreferences;
	}
	
	/**
	 * 返回调式账号的用户名
	 */
	public String getDebugUserName() {
		// Returns an empty string when nothing has been saved.
		return getString(Keys.DEBUG_USER_NAME, "");
	}

	/**
	 * 设置调式账号的用户名
	 * 
	 * @param name 用户名
	 */
	public void setDebugUserName(String name) {
		putString(Keys.DEBUG_USER_NAME, name);
	}

	/**
	 * 返回调式账号的密码
	 */
	public String getDebugUserPwd() {
		return getString(Keys.DEBUG_USER_PWD, "");
	}

	/**
	 * 设置调式账号的密码
	 * 
	 * @param pwd 密码
	 */
	public void setDebugUserPwd(String pwd) {
		putString(Keys.DEBUG_USER_PWD, pwd);
	}

	/**
	 * 返回所有推送消息的ID
	 */
	public String getPushMsgIdList() {
		return getString(Keys.PUSH_MSG_ID_LIST, "");
	}

	/**
	 * 记录一个推送消息的ID
	 */
	public void addPushMsgId(String msgId) {
		// 不是第一次，则追加msgId，并设置最新的msgId
		if (!TextUtils.isEmpty(msgId) && !containsMsgId(msgId)) {
			// Empty ids and ids already present are skipped. For example, list "a" plus "b"
			// becomes "a,b", and adding "a" again leaves it as it is.
			String msgIdList = getPushMsgIdList();
			if (TextUtils.isEmpty(msgIdList)) {
				msgIdList = msgId;
			} else {
				msgIdList += "," + msgId;
			}
			putString(Keys.PUSH_MSG_ID_LIST, msgIdList);
		}
	}

	/**
	 * 判断ID列表中是否存在msgId
	 */
	public boolean containsMsgId(String msgId) {
		// Matches whole ids after splitting on commas, so "1" is not found in "11,21". msgId must
		// not be null once the list is non-empty.
		String msgIdList = getPushMsgIdList();
		if (!TextUtils.isEmpty(msgIdList)) {
			String[] ids = msgIdList.split(",");
			for (String id : ids) {
				if (msgId.equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	public int getLastPayType() {
		// -1 means no payment type has been saved.
		return getInt(Keys.LAST_PAY_TYPE, -1);
	}

	public void setLastPayType(int lastPayType) {
		putInt(Keys.LAST_PAY_TYPE, lastPayType);
	}

	// 返回基础接口的路径
	public List<String> getBaseInterfaceUrl() {
		// Returns null, not an empty list, when nothing is saved or the list was cleared.
		// Otherwise it returns a new modifiable ArrayList.
		String urls = getString(Keys.BASE_INTERFACE_URL, "");
		if (!TextUtils.isEmpty(urls)) {
			return new ArrayList<String>(
					Arrays.asList(urls.split(",")));
		}
		return null;
	}

	// 保存基础接口的路径
	public void setBaseInterfaceUrl(List<String> urls) {
		// A null or empty list is ignored and leaves the old value, so use clearBaseInterfaceUrl
		// to erase it. Example: ["x","y"] joins to "x,y," and the last comma is dropped to give
		// "x,y". A URL containing a comma would come back as two entries.
		if (urls != null && urls.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < urls.size(); i++) {
				builder.append(urls.get(i) + ",");
			}
			builder.deleteCharAt(builder.length() - 1);
			String urlstr = builder.toString();
			LogUtil.debug("netinterface", "--setBaseInterfaceUrl. urls=" + urlstr);
			putString(Keys.BASE_INTERFACE_URL, urlstr);
		}
	}

	// 返回SDK接口基础路径
	public List<String> getSdkInterfaceUrl() {
		// Follows the same rules as getBaseInterfaceUrl and returns null when empty.
		String urls = getString(Keys.SDK_INTERFACE_URL, "");
		if (!TextUtils.isEmpty(urls)) {
			return new ArrayList<String>(
					Arrays.asList(urls.split(",")));
		}
		return null;
	}

	// 设置SDK接口基础路径
	public void setSdkInterfaceUrl(List<String> urls) {
		// Joined like setBaseInterfaceUrl, and null or empty input writes nothing.
		if (urls != null && urls.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < urls.size(); i++) {
				builder.append(urls.get(i) + ",");
			}
			builder.deleteCharAt(builder.length() - 1);
			String urlstr = builder.toString();
			LogUtil.debug("netinterface", "--setSdkInterfaceUrl. urls=" + urlstr);
			putString(Keys.SDK_INTERFACE_URL, urlstr);
		}
	}

	// 返回推送接口基础路径
	public List<String> getPushInterfaceUrl() {
		String urls = getString(Keys.PUSH_INTERFACE_URL, "");
		if (!TextUtils.isEmpty(urls)) {
			return new ArrayList<String>(
					Arrays.asList(urls.split(",")));
		}
		return null;
	}

	// 设置推送接口基础路径
	public void setPushInterfaceUrl(List<String> urls) {
		// Joined like the other URL setters, but without the debug log line.
		if (urls != null && urls.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < urls.size(); i++) {
				builder.append(urls.get(i) + ",");
			}
			builder.deleteCharAt(builder.length() - 1);
			String urlstr = builder.toString();
			putString(Keys.PUSH_INTERFACE_URL, urlstr);
		}
	}

	// 删除上次保存的基础接口路径
	public void clearBaseInterfaceUrl() {
		// Writing "" makes getBaseInterfaceUrl return null.
		putString(Keys.BASE_INTERFACE_URL, "");
	}

	// 删除上次保存的SDK接口路径
	public void clearSdkInterfaceUrl() {
		putString(Keys.SDK_INTERFACE_URL, "");
	}

	// 删除上次保存的PUSH接口路径
	public void clearPushInterfaceUrl() {
		putString(Keys.PUSH_INTERFACE_URL, "");
	}

	public boolean getHasConfirmPrivacyPolicy() {
		// Returns false until setHasConfirmPrivacyPolicy(true) has been saved.
		return getBoolean(Keys.HAS_CONFIRM_PRIVACY_POLICY, false);
	}

	public void setHasConfirmPrivacyPolicy(boolean b) {
		putBoolean(Keys.HAS_CONFIRM_PRIVACY_POLICY, b);
	}

	public boolean getHasRequestPermission() {
		return getBoolean(Keys.HAS_REQUEST_PERMISSION, false);
	}

	public void setHasRequestPermission(boolean b) {
		putBoolean(Keys.HAS_REQUEST_PERMISSION, b);
	}
}
