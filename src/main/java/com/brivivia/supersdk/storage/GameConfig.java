/*
 * Typed accessors over a preference store named "cd_config", built once from SdkRuntime's
 * application context. It keeps debug login values, a last index, two first-run flags for the
 * privacy policy and the permission request, and a list of push message ids deduplicated on
 * insert.
 */
package com.brivivia.supersdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.brivivia.supersdk.dao.PreferenceOpenHelper;
import com.brivivia.supersdk.state.SdkRuntime;

/**
 * 
 * @Description: 继承此类，方便调用基类写读取方法
 */
public class GameConfig extends PreferenceOpenHelper {

	private static final String PRI_LAST_Index = "cd_last_index";// 上一次的索引

	private static final String PRI_PUSH_MSG_ID_LIST = "cd_push_msg_id_list";// 推送消息id列表

	private static final String PRI_DEBUG_USER_NAME = "debug_user_name";// 用于调试的手动账号
	private static final String PRI_DEBUG_USER_PWD = "debug_user_pwd";// 用于调试的手动密码
	private static final String P_GAME_HAS_CONFIRM_PRIVACY_POLICY = "HAS_CONFIRM_PRIVACY_POLICY";// 是否已确认隐私政策
	private static final String P_GAME_HAS_REQUEST_PERMISSION = "HAS_REQUEST_PERMISSION";
	public GameConfig(Context context, String name) {
		super(context, name);
	}

	private static GameConfig instance = null;
	
	public static synchronized GameConfig getInstance() {
		if (instance == null) {
			Context c = SdkRuntime.getAppContext();
			// Every later getInstance returns this same object, so the context and preference name
			// are fixed at first use.
			instance = new GameConfig(c, "cd_config");
		}
		return instance;
	}
	
	/**
	 * 获取手动测试账号
	 */
	public String getDebugUserName(){
		return getString(PRI_DEBUG_USER_NAME, "");
	}
	
	/**
	 * 设置手动测试账号
	 */
	public void setDebugUserName(String value){
		putString(PRI_DEBUG_USER_NAME, value);
	}
	
	/**
	 * 获取手动测试密码
	 */
	public String getDebugUserPwd(){
		return getString(PRI_DEBUG_USER_PWD, "");
	}
	
	/**
	 * 设置手动测试密码
	 */
	public void setDebugUserPwd(String value){
		putString(PRI_DEBUG_USER_PWD, value);
	}
	
	public int getLastIndex(){
		// -1 is returned when nothing has been saved; this class has no setter for it.
		return getInt(PRI_LAST_Index, -1);
	}

    /**
     * 获取推送消息Id列表
     */
    public String getPushMsgIdList() {
        return getString(PRI_PUSH_MSG_ID_LIST, "");
    }
    
    /**
     * 向推送列表添加一个推送数据
     */
    public void addPushMsgId(String newMsgId) {
        // Empty ids and ids already in the list are skipped, so each id appears once.
        if(TextUtils.isEmpty(newMsgId) || containsPushMsgId(newMsgId)) {
            return;
        }
        
        String list = getPushMsgIdList();
        // Comma-joined: an empty list plus "a" gives "a", then adding "b" gives "a,b".
        if(!TextUtils.isEmpty(list)) {
            list += "," + newMsgId;
        }
        else {
            list = newMsgId;
        }
        
        putString(PRI_PUSH_MSG_ID_LIST, list);
    }
    
    /**
     * 判断是否包含具体推送消息Id
     */
    public boolean containsPushMsgId(String msgId) {
        String list = getPushMsgIdList();
        if(TextUtils.isEmpty(list)) {
            return false;
        }
        
        // Matches whole ids only, so "1" is not found in "10,11".
        String[] arrays = list.split(",");
        for(String id : arrays) {
            if(msgId.equals(id)) {
                return true;
            }
        }
        
        return false;
    }

	public boolean getHasConfirmPrivacyPolicy() {
		// false until set, so a fresh install reads as not yet confirmed.
		return getBoolean(P_GAME_HAS_CONFIRM_PRIVACY_POLICY, false);
	}

	public void setHasConfirmPrivacyPolicy(boolean hasConfirm) {
		putBoolean(P_GAME_HAS_CONFIRM_PRIVACY_POLICY, hasConfirm);
	}

	public boolean getHasRequestPermission() {
		return getBoolean(P_GAME_HAS_REQUEST_PERMISSION, false);
	}

	public void setHasRequestPermission(boolean hasRequest) {
		putBoolean(P_GAME_HAS_REQUEST_PERMISSION, hasRequest);
	}
}
