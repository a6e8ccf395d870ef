/*
 * Implements the debug channel entirely inside the SDK. Privacy, login and pay each open one of
 * the SDK's own dialogs, exit shows the shared exit dialog, and role reports go to the SDK server
 * through CommonTask on a new thread. Login and logout share one float-view helper, mHelper, so
 * logout can remove the float that login set up. The application and init hooks do nothing here.
 */
package com.brivivia.supersdk.connection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.common.bean.RoleInfoBean;
import com.brivivia.supersdk.common.callback.OnPrivacyListener;
import com.brivivia.supersdk.task.CommonTask;
import com.brivivia.supersdk.task.ProtocolCmd;
import com.brivivia.supersdk.view.dialog.BTGoLoginDialog;
import com.brivivia.supersdk.view.dialog.BTGoPayDialog;
import com.brivivia.supersdk.view.dialog.BTGoPrivacyPolicyDialog;
import com.brivivia.supersdk.view.floats.ChudianFloatViewHelper;

import java.util.Hashtable;

/**
 * SDK自带的调试渠道（sdk id 100001）：登录、注册、支付使用SDK自己的对话框
 */
public class DefaultSdkPlugin extends AbsSdkPlugin {
    /**
     * Created in login and reused while it is still attached to the Activity; null until the first
     * login.
     */
    private ChudianFloatViewHelper mHelper;

    public DefaultSdkPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onUSDKInit() {
    }

    @Override
    public void showPrivacyDialog(Activity activity, OnPrivacyListener listener) {
        // A stored confirmation skips the dialog and calls onAgree at once on the caller's thread;
        // a null listener is allowed.
        if (getHasConfirmPrivacyPolicy()) {
            if (listener != null) {
                listener.onAgree();
            }
            return;
        }
        new BTGoPrivacyPolicyDialog(activity, listener).show();
    }

    @Override
    public void login(Activity activity) {
        // 同一个Activity只保留一个浮点，登出时才能移除正在显示的那个
        if (mHelper == null || !ChudianFloatViewHelper.isAddToActivity(activity)) {
            // A helper is created again when it is missing or not attached to this Activity, which
            // keeps one float per Activity.
            mHelper = new ChudianFloatViewHelper(activity);
        }
        new BTGoLoginDialog(activity, this, mHelper).show();
    }

    @Override
    public void pay(Activity activity, PayInfoBean payParams) {
        // Pay goes straight to a dialog; requestPayData keeps the base class's null.
        new BTGoPayDialog(activity, payParams).show();
    }

    /**
     * 在子线程上报角色信息
     */
    @Override
    public void setGameRoleInfo(final RoleInfoBean roleInfo, boolean isCreateRole) {
        // A new thread for each call keeps the network request off the caller's thread; the
        // response is dropped and errors are only printed, so the game is told nothing either way.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    // Hashtable rejects null values, so a role with any null field throws
                    // NullPointerException here; it is caught below and the report is not sent.
                    params.put("api", ProtocolCmd.CMD_REPORT_ROLE_INFO);
                    params.put("serverId", roleInfo.getServerId());
                    params.put("serverName", roleInfo.getServerName());
                    params.put("roleId", roleInfo.getRoleId());
                    params.put("roleName", roleInfo.getRoleName());
                    params.put("roleLevel", roleInfo.getRoleLevel());
                    httpRequest(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void exit(Activity activity, RoleInfoBean roleInfo) {
        showExitDialog(activity);
    }

    @Override
    public void logout(Activity activity) {
        // The user is cleared before the game hears onLogout, so code run from that callback
        // already sees no current user.
        setCurrentUser(null);
        if (mHelper != null) {
            // Only the float from the latest login is removed; mHelper stays set for reuse.
            mHelper.removeFloatView();
        }
        if (getStateChangeCallback() != null) {
            getStateChangeCallback().onLogout();
        }
    }

    /**
     * 发送请求，返回服务器的原始响应；请求失败时返回null
     */
    public static String httpRequest(Hashtable<String, Object> params) {
        CommonTask.CommonResponse response = new CommonTask().request(params);
        // Callers get the raw response string and must parse it themselves.
        return response != null ? response.getSrcResp() : null;
    }
}
