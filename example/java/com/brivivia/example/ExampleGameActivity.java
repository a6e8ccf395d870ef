/*
 * Drives the SDK the way a game would: the Activity forwards each lifecycle callback to the plugin
 * returned by SDKControler.getSDKPlugin(), and its public methods each log a line and then call
 * the SDK. Login, pay and account-state results come back through the three callback fields, which
 * the SDK holds once the matching SDKControler setter has run. Every line goes through print, so
 * the events list is an ordered record of calls and callbacks that a driver can poll. The role
 * filled in onCreate feeds reportRole, pay and exit, so onCreate must run before them.
 */
package com.brivivia.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.common.bean.RoleInfoBean;
import com.brivivia.supersdk.common.callback.ISdkLoginCallback;
import com.brivivia.supersdk.common.callback.ISdkPayCallback;
import com.brivivia.supersdk.common.callback.ISdkStateChangeCallback;
import com.brivivia.supersdk.common.callback.OnPrivacyListener;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.controler.PayHelper;
import com.brivivia.supersdk.controler.SDKControler;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's one Activity: it forwards its lifecycle to the SDK's plugin and calls the
 * SDK as a game does. Every step and every callback is printed and kept in {@link #events}.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Public so a driver can read it; print appends in call order, so the last element is the most
     * recent step or callback.
     */
    public final List<String> events = new ArrayList<String>();

    /**
     * Registered with SDKControler in login() just before each plugin login. The success bundle is
     * read for cd_key_birthdate and cd_key_identity_Verify, and by Bundle's defaults a missing key
     * prints as null or 0.
     */
    private final ISdkLoginCallback mLoginCallback = new ISdkLoginCallback() {
        @Override
        public void onLoginSuccess(String userId, String token, Bundle bundle) {
            print("onLoginSuccess userId=" + userId + " token=" + token + " birthdate=" + bundle.getString("cd_key_birthdate")
                    + " identityVerify=" + bundle.getInt("cd_key_identity_Verify"));
        }

        @Override
        public void onLoginFailed(String msg) {
            print("onLoginFailed " + msg);
        }
    };

    /**
     * Registered in pay() before the payment starts; every one of its three outcomes logs a line
     * that starts with onPay, which is what the run waits for.
     */
    private final ISdkPayCallback mPayCallback = new ISdkPayCallback() {
        @Override
        public void onPaySuccess() {
            print("onPaySuccess");
        }

        @Override
        public void onPayFailed(String msg) {
            print("onPayFailed " + msg);
        }

        @Override
        public void onPayCancel() {
            print("onPayCancel");
        }
    };

    /**
     * Set on SDKControler in onCreate before the plugin's own onCreate, so a logout or account
     * switch at any later point lands in the event log; the switch token is not printed.
     */
    private final ISdkStateChangeCallback mStateChangeCallback = new ISdkStateChangeCallback() {
        @Override
        public void onLogout() {
            print("onLogout");
        }

        @Override
        public void onSwitchAccount(String userId, String token) {
            print("onSwitchAccount userId=" + userId);
        }
    };

    /**
     * The one role this game plays; onCreate fills it, and reportRole, pay and exit read it.
     */
    private final RoleInfoBean mRole = new RoleInfoBean();

    /**
     * The single sink for every step: the list keeps the order for polling, and the stdout line
     * with its [example] prefix shows the same trail in the run's output.
     */
    private void print(String line) {
        events.add(line);
        System.out.println("[example] " + line);
    }

    /**
     * Looked up on every call rather than cached, so each call goes to whatever plugin
     * SDKControler holds at that moment.
     */
    private static AbsSdkPlugin plugin() {
        return SDKControler.getSDKPlugin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logging the plugin class and sdk id shows which plugin mode this run uses.
        print("plugin " + plugin().getClass().getSimpleName() + " sdkId=" + plugin().getSdkId());
        SDKControler.setStateChangeCallback(mStateChangeCallback);
        // Unless a plugin overrides it, the base AbsSdkPlugin.onCreate records this Activity as
        // both the game's main and its current Activity.
        plugin().onCreate(this);
        // All role values are strings, the level included; serverId 1, roleId 1001 and the name
        // hero are later copied into each pay bean.
        mRole.setServerId("1");
        mRole.setServerName("server one");
        mRole.setRoleId("1001");
        mRole.setRoleName("hero");
        mRole.setRoleLevel("10");
    }

    @Override
    protected void onStart() {
        super.onStart();
        plugin().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        plugin().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The base plugin records this Activity as current again on every resume.
        plugin().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        plugin().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        plugin().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        plugin().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base plugin ignores this; a channel plugin may override it to see results.
        plugin().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        plugin().onNewIntent(this, intent);
    }

    public void showPrivacy() {
        print("showPrivacyDialog");
        // DefaultSdkPlugin answers onAgree at once if the policy was confirmed before; otherwise
        // it shows a dialog that reports through this listener.
        plugin().showPrivacyDialog(this, new OnPrivacyListener() {
            @Override
            public void onAgree() {
                print("privacy onAgree");
            }

            @Override
            public void onDisagree() {
                print("privacy onDisagree");
            }
        });
    }

    public void login() {
        print("login");
        // The listener is set before login starts, so even an immediate result reaches
        // mLoginCallback.
        SDKControler.setOnLoginListener(mLoginCallback);
        plugin().login(this);
    }

    public void reportRole() {
        print("setGameRoleInfo role=" + mRole.getRoleId());
        // Passed as isCreateRole false. DefaultSdkPlugin ignores the flag, sends the role on its
        // own thread and reports nothing back.
        plugin().setGameRoleInfo(mRole, false);
    }

    /**
     * @param price in fen
     * @return the pay bean handed to the SDK, which fills in the server's pay data
     */
    public PayInfoBean pay(String orderId, int price) {
        // Example: pay("order-7", 600) builds a bean with price 600 fen (6.00 CNY), product
        // gems60, server 1, role 1001 and hero, and ext1 ext-order-7.
        print("pay orderId=" + orderId + " price=" + price);
        SDKControler.setOnPayListener(mPayCallback);
        PayInfoBean payInfo = new PayInfoBean();
        payInfo.setOrderId(orderId);
        payInfo.setPrice(price);
        payInfo.setPriceUnitDesc("CNY");
        payInfo.setProductId("gems60");
        payInfo.setServerId(mRole.getServerId());
        payInfo.setRoleId(mRole.getRoleId());
        payInfo.setRoleName(mRole.getRoleName());
        payInfo.setExt1("ext-" + orderId);
        // Goes through PayHelper rather than plugin().pay. The returned bean is the same object
        // handed to PayHelper, so any fields filled in on it are visible to the caller.
        PayHelper.getInstance().pay(this, payInfo);
        return payInfo;
    }

    public void logout() {
        print("logout");
        // DefaultSdkPlugin clears the current user, removes its float view and then calls onLogout
        // on mStateChangeCallback, which logs onLogout.
        plugin().logout(this);
    }

    public void exit() {
        print("exit");
        // The role is passed as well; DefaultSdkPlugin ignores it and shows the exit dialog.
        plugin().exit(this, mRole);
    }
}
