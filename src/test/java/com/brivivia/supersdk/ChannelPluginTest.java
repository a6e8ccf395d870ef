/*
 * Tests the channel plugin path. Under ChannelModeRunner the controller builds BTGoSdkPlugin, and
 * every call it makes into BTGoSDK is read back from the "BTGoSDK" log tag by sdkCalls. Each test
 * drives the example game activity or fires callbacks from the SDK side. It then checks the game's
 * last reported event, the controller's state and the recorded SDK calls. Orders and push messages
 * are arranged through server(), and SdkTestBase resets the shared singletons and SDK flags after
 * every test.
 */
package com.brivivia.supersdk;

import static com.brivivia.example.ExampleGameRun.last;
import static com.brivivia.example.ExampleGameRun.latestDialog;
import static com.brivivia.example.ExampleGameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.brivivia.example.ExampleGameActivity;
import com.brivivia.sdk.api.BTGoSDK;
import com.brivivia.sdk.api.RoleInfo;
import com.brivivia.supersdk.common.bean.PayInfoBean;
import com.brivivia.supersdk.common.bean.RoleInfoBean;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.controler.SDKControler;
import com.brivivia.supersdk.dao.AppPreferences;
import com.brivivia.supersdk.plugin.BTGoSdkPlugin;
import com.brivivia.supersdk.view.dialog.BTGoExitDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The channel plugin's jobs: the example host with cd_sdk.plug naming BTGoSdkPlugin, against the
 * channel SDK stand-in and the server stand-in.
 */
@RunWith(ChannelModeRunner.class)
public class ChannelPluginTest extends SdkTestBase {

    /**
     * Collects the messages logged under the BTGoSDK tag in log order, which the tests treat as
     * the SDK's call history.
     */
    private static List<String> sdkCalls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BTGoSDK")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private static String lastSdkCall() {
        List<String> calls = sdkCalls();
        // Throws when nothing has been logged yet, so it is used only after an SDK call is
        // expected.
        return calls.get(calls.size() - 1);
    }

    @Test
    public void startCreatesThePluginFromTheAssetAndInitsTheSdk() {
        // The plugin's own debug flag, which is true, is separate from the controller's debug
        // mode, which stays false.
        AbsSdkPlugin plugin = SDKControler.getSDKPlugin();
        assertTrue(plugin instanceof BTGoSdkPlugin);
        assertEquals("200001", plugin.getSdkId());
        assertTrue(plugin.isDebug());
        assertEquals("channel-extra", plugin.getExtra());
        assertFalse(SDKControler.isDebugMode());
        assertTrue(SDKControler.isInit());
        // The init line records the parameters handed to the SDK: app id 1001, the shared app key
        // and orientation 1.
        assertTrue(sdkCalls().contains("init SdkParams{appId=1001, appKey=" + APP_KEY + ", orientation=1}"));
    }

    @Test
    public void pushMessagesAtStartShowOnce() throws Exception {
        Thread.sleep(1000); // the application's own start asked for messages when there were none
        server().addPushMessage(new JSONObject().put("messageType", "1").put("messageId", "m1").put("time", 1)
                .put("showStatus", 1).put("title", "Maintenance").put("content", "at noon"));
        // Calling onCreate again starts a new push request, and that request now finds m1.
        SDKControler.getApplicationHelper().onCreate();
        waitFor(() -> ShadowToast.showedToast("Maintenance\nat noon"));
        assertTrue(AppPreferences.getInstance().containsMsgId("m1"));

        // The second onCreate must not toast again because m1's ID is now stored. Sleeping and
        // then idling the main looper lets any late toast post before the count is compared.
        int shown = ShadowToast.shownToastCount();
        SDKControler.getApplicationHelper().onCreate();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void privacyAsksTheSdkUntilConfirmed() {
        ExampleGameActivity game = startGame();
        game.showPrivacy();
        assertEquals("privacy onAgree", last(game));
        assertTrue(AbsSdkPlugin.getHasConfirmPrivacyPolicy());
        // Once consent is recorded, a second showPrivacy answers onAgree without any new SDK call,
        // as the unchanged call count shows.
        int calls = sdkCalls().size();
        game.showPrivacy();
        assertEquals("privacy onAgree", last(game));
        assertEquals(calls, sdkCalls().size());
    }

    @Test
    public void privacyDisagreeFinishesTheGameAndKillsTheProcess() {
        // Makes the SDK's privacy prompt answer "disagree"; the plugin then finishes the game and
        // kills the process, and no consent is recorded.
        BTGoSDK.setPrivacyDisagree(true);
        ExampleGameActivity game = startGame();
        game.showPrivacy();
        assertEquals("showPrivacyDialog", last(game));
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(AbsSdkPlugin.getHasConfirmPrivacyPolicy());
    }

    @Test
    public void loginStoresTheUserNotifiesOnceAndShowsTheFloatView() {
        ExampleGameActivity game = startGame();
        game.login();
        // Idling the main looper runs the posted login result and the float-view display.
        shadowOf(Looper.getMainLooper()).idle();
        String userId = SDKControler.getUserId();
        assertTrue(userId.startsWith("btgo"));
        assertEquals("20000101", SDKControler.getBirthDate());
        assertEquals(1, SDKControler.isIdentityVerify());
        assertEquals("onLoginSuccess userId=" + userId + " token=" + SDKControler.getCurrentUser().getToken()
                + " birthdate=20000101 identityVerify=1", last(game));
        assertNull(SDKControler.getOnLoginListener());
        // The logged mainThread=true flag shows the float view was requested on the main thread.
        assertTrue(lastSdkCall().startsWith("showFloatView") && lastSdkCall().endsWith("mainThread=true"));

        // No "init null" line may appear: a login before onUSDKInit must still find the init
        // parameters.
        new BTGoSdkPlugin(game).login(game); // before its onUSDKInit: it inits with the config
        assertFalse(sdkCalls().contains("init null"));
    }

    @Test
    public void payAsksTheServerForTheOrderThenTheSdk() {
        ExampleGameActivity game = startGame();
        game.reportRole();
        // Pays twice in a row. The bean for g-1 must come back filled with the server's order id,
        // pay data and ext before the SDK is asked.
        PayInfoBean bean = game.pay("g-1", 600);
        game.pay("g-2", 600);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("正在提交订单，请稍候..."));
        waitFor(() -> last(game).startsWith("onPay"));
        // With the SDK's paid flag off, the SDK reports failure with the reason "unpaid".
        assertEquals("onPayFailed unpaid", last(game));
        assertTrue(bean.getServerOrderId().startsWith("SO"));
        assertEquals("money=600&gameOrderId=g-1", bean.getServerPayData());
        assertEquals("ext-g-1", bean.getServerExt());
        // The flag message carries the plugin's sdk id 200001 as sourceType.
        assertEquals("sourceType=200001", bean.getFlagMsg());
        assertEquals("pay PayInfo{money=600, buyNum=1, orderId=g-1, roleId=1001, roleName=hero, roleLevel=10,"
                + " serverId=1, serverName=server one, ext=ext-g-1}", lastSdkCall());

        BTGoSDK.setPaid(true);
        game.pay("g-3", 600);
        waitFor(() -> last(game).startsWith("onPay"));
        assertEquals("onPaySuccess", last(game));

        int calls = sdkCalls().size();
        // A zero amount is rejected by the server with "invalid money" before the SDK is called,
        // so the SDK call count stays the same.
        game.pay("g-4", 0);
        waitFor(() -> ShadowToast.showedToast("提交订单失败.invalid money"));
        assertEquals("pay orderId=g-4 price=0", last(game));
        assertEquals(calls, sdkCalls().size());
    }

    @Test
    public void roleReportMergesWithTheEarlierRole() {
        startGame();
        AbsSdkPlugin plugin = SDKControler.getSDKPlugin();
        RoleInfoBean first = new RoleInfoBean();
        first.setServerId("7");
        first.setRoleId("1001");
        first.setRoleName("");
        first.setServerName("");
        first.setRoleLevel("3");
        // Empty role and server names are filled in: the role name becomes the role id 1001 and
        // the server name becomes "1".
        plugin.setGameRoleInfo(first, true);
        RoleInfo role = BTGoSDK.getLastRole();
        assertEquals("1001", role.getRoleName());
        assertEquals("1", role.getServerName());
        assertEquals("7", role.getServerId());

        RoleInfoBean second = new RoleInfoBean();
        second.setServerId("8");
        second.setRoleId("");
        second.setRoleName("hero");
        second.setServerName("eight");
        second.setRoleLevel("4");
        // The empty role id in this second report is replaced by 1001 from the first report, while
        // the new name, server name and level are taken as given.
        plugin.setGameRoleInfo(second, false);
        role = BTGoSDK.getLastRole();
        assertEquals("1001", role.getRoleId());
        assertEquals("hero", role.getRoleName());
        assertEquals("eight", role.getServerName());
        assertEquals("4", role.getRoleLevel());
    }

    @Test
    public void logoutAndSwitchFromTheSdkReachTheGameOrRestartIt() {
        ExampleGameActivity game = startGame();
        game.login();
        shadowOf(Looper.getMainLooper()).idle();
        // A logout and a switch started inside the SDK both reach the game's state callback.
        BTGoSDK.logoutFromSdk();
        assertEquals("onLogout", last(game));
        BTGoSDK.switchAccountFromSdk();
        assertTrue(last(game).startsWith("onSwitchAccount userId=btgo"));

        int calls = sdkCalls().size();
        // A logout started by the game reports onLogout without adding any SDK call.
        game.logout();
        assertEquals("onLogout", last(game));
        assertEquals(calls, sdkCalls().size());

        // With no state callback set, a switch from the SDK restarts the game activity and kills
        // the process.
        SDKControler.setStateChangeCallback(null);
        BTGoSDK.switchAccountFromSdk();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExampleGameActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitUsesTheDialogBeforeInitAndTheSdkAfter() {
        ExampleGameActivity game = startGame();
        // A freshly built plugin that was never initialised shows the exit dialog. The initialised
        // plugin hands exit to the SDK together with the reported role.
        new BTGoSdkPlugin(game).exit(game, new RoleInfoBean());
        assertTrue(latestDialog() instanceof BTGoExitDialog && latestDialog().isShowing());

        game.reportRole();
        game.exit();
        assertEquals("exitSdk RoleInfo{roleId=1001, roleName=hero, roleLevel=10, serverId=1, serverName=server one}",
                lastSdkCall());
    }

    @Test
    public void lifecycleHooksReachTheSdkAfterTheBaseHooks() {
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class);
        ExampleGameActivity game = controller.setup().get();
        assertEquals(game, SDKControler.getGameMainActivity());
        assertEquals(game, SDKControler.getCurrentActivity());
        // Drives the activity through every lifecycle step so each hook gets a chance to reach the
        // SDK.
        controller.pause().stop().restart().resume().newIntent(new Intent()).pause().stop().destroy();
        SDKControler.getSDKPlugin().onActivityResult(game, 1, 2, null);
        List<String> hooks = new ArrayList<String>();
        for (String call : sdkCalls()) {
            // Each logged call starts with the hook name; the text before the first space is
            // compared.
            hooks.add(call.substring(0, call.indexOf(' ')));
        }
        for (String hook : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onDestroy", "onActivityResult"}) {
            assertTrue(hook, hooks.contains(hook));
        }
    }
}
