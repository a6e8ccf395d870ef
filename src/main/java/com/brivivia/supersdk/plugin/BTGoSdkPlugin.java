/*
 * Adapts the BTGoSDK channel library to the AbsSdkPlugin contract, forwarding privacy consent,
 * init, login, payment, role reporting, exit and Activity lifecycle events to BTGoSDK and relaying
 * its callbacks back through the base class notifiers. Role and server details arrive through
 * setGameRoleInfo and are cached in fields, and later pay and exit calls read them from there. If
 * pay runs before any role info has arrived, it sends the field defaults instead. Login
 * initializes the library on demand when onUSDKInit has not run yet.
 */
package com.brivivia.supersdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.brivivia.sdk.api.BTGoSDK;
import com.brivivia.sdk.api.OnLoginListener;
import com.brivivia.sdk.api.OnPayListener;
import com.brivivia.sdk.api.PayInfo;
import com.brivivia.sdk.api.RoleInfo;
import com.brivivia.sdk.api.SdkParams;
import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.common.bean.RoleInfoBean;
import com.brivivia.supersdk.common.bean.UserInfo;
import com.brivivia.supersdk.common.callback.OnPrivacyListener;
import com.brivivia.supersdk.connection.AbsSdkPlugin;

/**
 * 联运sdk插件类
 *
 */
public class BTGoSdkPlugin extends AbsSdkPlugin {

    /**
     * Parameters passed to BTGoSDK.init; rebuilt from the base class config getters on every
     * onUSDKInit call.
     */
    private SdkParams sdkConfig;
    /**
     * Set only after BTGoSDK.init returns, so an exception during init leaves it false and the
     * next login retries initialization.
     */
    private boolean isInited;

    /**
     * Role cache filled by onEnterGame and read by pay and exit; until a role is reported, pay and
     * exit send these defaults (server "1", level "1", empty role id and name).
     */
    private String serverId = "1";
    private String roleLevel = "1";
    private String roleId = "";
    private String roleName = "";
    private String serverName = "1";

    public BTGoSdkPlugin(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        BTGoSDK.onCreate(activity);
    }

    @Override
    public void showPrivacyDialog(final Activity activity, final OnPrivacyListener listener) {
        // A previously stored agreement skips the dialog and reports agreement straight away, so
        // the listener still fires exactly once per call.
        if (getHasConfirmPrivacyPolicy()) {
            if (listener != null) {
                listener.onAgree();
            }
            return;
        }

        BTGoSDK.showPrivacyDialog(activity, new com.brivivia.sdk.api.OnPrivacyListener() {
            @Override
            public void onDisAgree() {
                // Refusing the policy closes every Activity and then ends the process, so the
                // listener is never called on this path.
                finishAllActivitys();
                killProcess();
            }

            @Override
            public void onAgree() {
                // The flag is stored before the listener runs, so later calls take the
                // early-return path above.
                setHasConfirmPrivacyPolicy(true);
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onUSDKInit() {
        // A new SdkParams is built on each call from the base class app id, app key and
        // orientation.
        sdkConfig = new SdkParams();
        sdkConfig.setAppId(getAppId());
        sdkConfig.setAppKey(getAppKey());
        sdkConfig.setOrientation(getOrientation());
        BTGoSDK.init(mContext, sdkConfig);
        isInited = true;
    }

    @Override
    public void login(final Activity activity) {
        // Lazily initializes so login works even if onUSDKInit was not called first.
        if (!isInited) {
            onUSDKInit();
        }

        //注册登录监听器
        BTGoSDK.login(activity, new OnLoginListener() {
            @Override
            public void onLoginSuccess(String userid, String token) {
                Log.i("chudiansdk", "SDK登录成功，userid=" + userid);
                // The user object also carries birth date and an identity-verified flag (1 or 0)
                // read back from BTGoSDK after login.
                UserInfo userInfo = new UserInfo(userid, token);
                userInfo.setBirthDate(BTGoSDK.getBirthDate());
                userInfo.setIdentityVerify(BTGoSDK.isIdentityVerify() ? 1 : 0);
                // The current user is recorded before listeners are notified, so code reacting to
                // the success can read it.
                setCurrentUser(userInfo);
                notifyLoginSuccess(userInfo);

                //弹出悬浮窗
                AbsSdkPlugin.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted through runOnUiThread so the float view is created on the UI
                        // thread whichever thread delivers the login callback.
                        BTGoSDK.showFloatView(activity);
                    }
                });
            }

            @Override
            public void onLogout() {
                Log.i("chudiansdk", "onLogout--");
                // A registered state-change callback handles logout; without one, the whole app is
                // restarted instead.
                if (AbsSdkPlugin.getStateChangeCallback() != null) {
                    AbsSdkPlugin.getStateChangeCallback().onLogout();
                } else {
                    AbsSdkPlugin.restartApp(mContext);
                }

            }

            @Override
            public void onSwitchAccount(String accountId, String accountToken) {
                Log.i("chudiansdk", "onSwitchAccount--" + accountId);
                // Account switches follow the same rule as logout: forward to the callback if
                // present, otherwise restart the app.
                if (AbsSdkPlugin.getStateChangeCallback() != null) {
                    AbsSdkPlugin.getStateChangeCallback().onSwitchAccount(accountId, accountToken);
                } else {
                    AbsSdkPlugin.restartApp(mContext);
                }
            }
        });
    }

    @Override
    public void pay(Activity activity, PayInfoBean payParams) {
        PayInfo payInfo = new PayInfo();
        payInfo.setMoney(payParams.getPrice());
        // Every order is sent as a single unit; price, order id and ext come from the caller, and
        // role and server fields come from the cache.
        payInfo.setBuyNum(1);
        payInfo.setOrderId(payParams.getOrderId());
        payInfo.setRoleId(roleId);
        payInfo.setRoleName(roleName);
        payInfo.setRoleLevel(roleLevel);
        payInfo.setServerId(serverId);
        payInfo.setServerName(serverName);
        payInfo.setExt(payParams.getExt1());
        BTGoSDK.pay(activity, payInfo, new OnPayListener() {
            @Override
            public void onPaySuccess(String orderId) {
                Log.i("chudiansdk", "支付成功(订单号=" + orderId + ")");
                notifyPaySuccess();
            }

            @Override
            public void onPayFailed(String msg) {
                Log.i("chudiansdk", "支付失败, errorMsg=" + msg);
                notifyPayFailed(msg);
            }

            @Override
            public void onPayCancel() {
                Log.i("chudiansdk", "支付取消");
                notifyPayCancel();
            }
        });
    }

    @Override
    public void setGameRoleInfo(RoleInfoBean roleInfo, boolean isCreateRole) {
        // Creation and ordinary updates are handled alike; isCreateRole does not change what is
        // reported.
        onEnterGame(roleInfo);
    }

    /**
     * 进入游戏，初始化上报数据
     */
    public void onEnterGame(RoleInfoBean gameInfo) {
        try {
            // Server id and level are copied as given, even when empty or null; the try blocks
            // only absorb exceptions thrown by the getters, e.g. a null gameInfo, which still
            // fails at the role id line below.
            this.serverId = gameInfo.getServerId();
        } catch (Exception e) {
        }
        try {
            this.roleLevel = gameInfo.getRoleLevel();
        } catch (Exception e) {
        }
        // An empty role id keeps the previous one, so a partial update does not wipe it.
        this.roleId = TextUtils.isEmpty(gameInfo.getRoleId()) ? this.roleId : gameInfo.getRoleId();
        // Role name falls back first to the previous name, then to the role id; e.g. name "" with
        // old name "" and id "r9" gives "r9".
        this.roleName = TextUtils.isEmpty(gameInfo.getRoleName()) ? TextUtils.isEmpty(this.roleName) ? this.roleId
                : this.roleName : gameInfo.getRoleName();
        // Server name falls back to the previous name, then to the server id as text; e.g. name ""
        // with old name "" and serverId "7" gives "7".
        this.serverName = TextUtils.isEmpty(gameInfo.getServerName()) ? TextUtils.isEmpty(this.serverName) ? ""
                + this.serverId : this.serverName : gameInfo.getServerName();

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(this.roleId);
        roleInfo.setRoleName(this.roleName);
        roleInfo.setRoleLevel(this.roleLevel);
        roleInfo.setServerId(this.serverId);
        roleInfo.setServerName(this.serverName);
        // The merged values are reported on every call, even when nothing changed.
        BTGoSDK.reportRoleInfo(roleInfo);

    }

    @Override
    public void exit(Activity activity, RoleInfoBean gameInfo) {
        // Without init, the base class exit dialog is shown; otherwise BTGoSDK handles exit using
        // the cached role fields rather than the gameInfo argument.
        if (!isInited) {
            showExitDialog(activity);
        } else {
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(this.roleId);
            roleInfo.setRoleName(this.roleName);
            roleInfo.setRoleLevel(this.roleLevel);
            roleInfo.setServerId(this.serverId);
            roleInfo.setServerName(this.serverName);
            BTGoSDK.exitSdk(activity, roleInfo);
        }

    }


    @Override
    public void logout(Activity activity) {
        // Only the state-change callback is told; BTGoSDK is not called here, and with no callback
        // registered nothing happens.
        if (getStateChangeCallback() != null) {
            getStateChangeCallback().onLogout();
        }

    }


    /*****
     * 监听生命周期 start
     *****/

    @Override
    public void onStart(Activity activity) {
        // Each lifecycle hook runs the base class handler first and then forwards the same
        // Activity to BTGoSDK.
        super.onStart(activity);
        BTGoSDK.onStart(activity);

    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        BTGoSDK.onRestart(activity);

    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        BTGoSDK.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        BTGoSDK.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        BTGoSDK.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        BTGoSDK.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        BTGoSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        BTGoSDK.onNewIntent(activity, intent);
    }

    /*****
     * 监听生命周期 end
     *****/
}
