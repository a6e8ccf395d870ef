/*
 * Tests the default debug plugin end to end. The example game calls the SDK, the SDK's own dialogs
 * appear, and the test fills in their EditTexts and clicks their buttons as a user would. Helpers
 * register accounts through the SDK's real request path, sign in through the login dialog and list
 * window views so the float button and its menu can be found. Results are read from the game's
 * last event, toasts, AppPreferences, the controller and the state the server records.
 */
package com.brivivia.supersdk;

import static com.brivivia.example.ExampleGameRun.click;
import static com.brivivia.example.ExampleGameRun.last;
import static com.brivivia.example.ExampleGameRun.latestDialog;
import static com.brivivia.example.ExampleGameRun.views;
import static com.brivivia.example.ExampleGameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivivia.example.ExampleGameActivity;
import com.brivivia.supersdk.common.bean.UserInfo;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.controler.SDKControler;
import com.brivivia.supersdk.dao.AppPreferences;
import com.brivivia.supersdk.view.dialog.BTGoCommonDialog;
import com.brivivia.supersdk.view.dialog.BTGoExitDialog;
import com.brivivia.supersdk.view.dialog.BTGoLoginDialog;
import com.brivivia.supersdk.view.dialog.BTGoPayDialog;
import com.brivivia.supersdk.view.dialog.BTGoPrivacyPolicyDialog;
import com.brivivia.supersdk.view.dialog.BTGoRegisterDialog;
import com.brivivia.supersdk.view.floats.ChudianFloatViewHelper;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The debug plugin's jobs, from the example game's calls through the SDK's own dialogs.
 */
public class DebugPluginTest extends SdkTestBase {

    /**
     * Assumes the dialog's first EditText is the user name and its second is the password.
     */
    private static void fillIn(BTGoCommonDialog dialog, String userName, String password) {
        List<EditText> fields = views(dialog, EditText.class);
        fields.get(0).setText(userName);
        fields.get(1).setText(password);
    }

    /**
     * Registers the account first, because login checks the name and password against the server.
     */
    private static ExampleGameActivity loggedIn(String userName) {
        register(userName, "pw");
        ExampleGameActivity game = startGame();
        signIn(game, userName);
        return game;
    }

    private static void signIn(ExampleGameActivity game, String userName) {
        game.login();
        fillIn(latestDialog(), userName, "pw");
        BTGoCommonDialog dialog = latestDialog();
        click(dialog.mSureButton);
        // Waits for both the success event and the dialog closing, so the next step starts with no
        // login UI on screen.
        waitFor(() -> last(game).startsWith("onLoginSuccess") && !dialog.isShowing()); // its toast is out too
    }

    private static List<View> windows(ExampleGameActivity game) {
        // Lists the views added to the activity's window manager in the order they were added, so
        // the last item is the newest window.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    /** The float button's window is a plain FrameLayout; dialogs' decor views are subclasses. */
    private static long floatWindows(ExampleGameActivity game) {
        return windows(game).stream().filter(view -> view.getClass() == FrameLayout.class).count();
    }

    @Test
    public void privacyDialogStoresConsentOnce() {
        ExampleGameActivity game = startGame();
        game.showPrivacy();
        BTGoCommonDialog first = latestDialog();
        assertTrue(first instanceof BTGoPrivacyPolicyDialog);
        // Disagreeing reports onDisagree and records no consent, so the next showPrivacy opens a
        // new dialog.
        click(first.mCancelButton);
        assertEquals("privacy onDisagree", last(game));
        assertFalse(AbsSdkPlugin.getHasConfirmPrivacyPolicy());

        game.showPrivacy();
        BTGoCommonDialog second = latestDialog();
        click(second.mSureButton);
        assertEquals("privacy onAgree", last(game));
        assertFalse(second.isShowing());
        assertTrue(AbsSdkPlugin.getHasConfirmPrivacyPolicy());

        game.showPrivacy();
        // With consent stored, no dialog is created, so the latest dialog is still the second one.
        assertSame(second, latestDialog());
        assertEquals("privacy onAgree", last(game));
    }

    @Test
    public void loginChecksFieldsThenTheServer() {
        register("alice", "right");
        ExampleGameActivity game = startGame();
        game.login();
        BTGoCommonDialog dialog = latestDialog();
        assertTrue(dialog instanceof BTGoLoginDialog);
        // Empty fields are checked locally, user name before password. The dialog stays open and
        // the game sees no login result.
        fillIn(dialog, "", "");
        click(dialog.mSureButton);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        fillIn(dialog, "alice", "");
        click(dialog.mSureButton);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("login", last(game));

        // A wrong password fails on the server, is reported through onLoginFailed and leaves the
        // controller logged out.
        fillIn(dialog, "alice", "wrong");
        click(dialog.mSureButton);
        waitFor(() -> last(game).startsWith("onLogin"));
        assertEquals("onLoginFailed wrong user name or password", last(game));
        assertFalse(SDKControler.isLogin());

        game.login();
        fillIn(latestDialog(), "alice", "right");
        click(latestDialog().mSureButton);
        waitFor(() -> last(game).startsWith("onLoginSuccess"));
        UserInfo user = SDKControler.getCurrentUser();
        // The server returns birthdate 19990909 and identity-verified 1 for this account.
        assertEquals("onLoginSuccess userId=" + user.getUserId() + " token=" + user.getToken()
                + " birthdate=19990909 identityVerify=1", last(game));
        assertEquals("alice", user.getUserName());
        // The name and password that were typed are kept in AppPreferences.
        assertEquals("alice", AppPreferences.getInstance().getDebugUserName());
        assertEquals("right", AppPreferences.getInstance().getDebugUserPwd());
        waitFor(ChudianFloatViewHelper::isShowing);
    }

    @Test
    public void registerFromTheLoginDialogSignsIn() {
        ExampleGameActivity game = startGame();
        game.login();
        // On the login dialog, the cancel button opens the register dialog rather than cancelling
        // the login.
        click(latestDialog().mCancelButton);
        assertTrue(latestDialog() instanceof BTGoRegisterDialog);
        fillIn(latestDialog(), "newbie", "pw");
        // Registering signs the new user in directly, with no separate login step.
        click(latestDialog().mSureButton);
        waitFor(() -> last(game).startsWith("onLoginSuccess"));
        assertEquals("newbie", SDKControler.getUserName());
        assertEquals("newbie", AppPreferences.getInstance().getDebugUserName());
        waitFor(ChudianFloatViewHelper::isShowing);
    }

    @Test
    public void payShowsTheOrderAndPaysWithCoins() {
        ExampleGameActivity game = loggedIn("payer");
        // An empty order id is rejected on the client with a toast, and no pay dialog opens.
        game.pay("", 600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("订单号不能为空！", ShadowToast.getTextOfLatestToast());

        game.pay("o-1", 600);
        waitFor(() -> latestDialog() instanceof BTGoPayDialog && latestDialog().isShowing());
        StringBuilder text = new StringBuilder();
        for (TextView view : views(latestDialog(), TextView.class)) {
            text.append(view.getText()).append('\n');
        }
        // The dialog text must show the game name, the user, a coin balance of 0.0 and the amount
        // as 6, so an order of 600 is displayed divided by 100.
        assertTrue(text.toString(), text.toString().matches(
                "(?s).*Example Game.*payer.*0\\.0.*\\D6\\D.*"));
        click(latestDialog().mSureButton);
        waitFor(() -> last(game).startsWith("onPay"));
        // With no coins, the server refuses the payment.
        assertEquals("onPayFailed insufficient coins", last(game));

        server().credit("payer", 10);
        game.pay("o-2", 600);
        waitFor(() -> latestDialog() instanceof BTGoPayDialog && latestDialog().isShowing());
        click(latestDialog().mSureButton);
        waitFor(() -> last(game).startsWith("onPay"));
        assertEquals("onPaySuccess", last(game));
        // Crediting 10 coins and paying 6 leaves 4.0 coins in the controller's user.
        assertEquals(4.0, SDKControler.getCurrentUser().getCoinNum(), 0.001);

        game.pay("o-3", 600);
        waitFor(() -> latestDialog() instanceof BTGoPayDialog && latestDialog().isShowing());
        // Cancel reports onPayCancel right away, without waiting for the server.
        click(latestDialog().mCancelButton);
        assertEquals("onPayCancel", last(game));
    }

    @Test
    public void roleReportReachesTheServer() throws Exception {
        startGame().reportRole();
        waitFor(() -> server().lastRole() != null);
        JSONObject role = server().lastRole();
        // The role report goes out as api 55011, with every role field sent as a string, including
        // level "10".
        assertEquals(55011, role.getInt("api"));
        assertEquals("1001", role.getString("roleId"));
        assertEquals("hero", role.getString("roleName"));
        assertEquals("10", role.getString("roleLevel"));
        assertEquals("1", role.getString("serverId"));
        assertEquals("server one", role.getString("serverName"));
    }

    private static void touch(View view, int action, int x, int y) {
        // Both the down time and the event time are set to now. Idling after each event lets
        // posted handlers run before the next assertion.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void floatButtonOpensTheMenuAndSnapsToAnEdge() {
        ExampleGameActivity game = startGame();
        // The user is set directly, without a login; the menu's switch-account action reports this
        // user's id u1.
        SDKControler.setCurrentUser(new UserInfo("u1", "t1"));
        new ChudianFloatViewHelper(game).addFloatView();
        View button = windows(game).get(windows(game).size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        int width = button.getMeasuredWidth();
        int screenWidth = game.getResources().getDisplayMetrics().widthPixels;
        // The button starts at the left edge, half hidden: x equals minus half its width.
        assertEquals(-width / 2, params.x);

        touch(button, MotionEvent.ACTION_DOWN, 10, 200);
        touch(button, MotionEvent.ACTION_UP, 10, 200);
        // A tap without movement opens the menu as the newest window; its second child is the
        // switch-account item.
        ViewGroup menu = (ViewGroup) windows(game).get(windows(game).size() - 1);
        TextView switchAccount = (TextView) menu.getChildAt(1);
        assertEquals("切换账号", switchAccount.getText().toString());
        click(switchAccount);
        assertEquals("onSwitchAccount userId=u1", last(game));
        SDKControler.setStateChangeCallback(null);
        click(switchAccount);
        // With no state callback set, switch-account only shows a toast asking the game to set
        // one.
        assertEquals("请设置切换账号监听-->ChudianSDK.setStateChangeCallback", ShadowToast.getTextOfLatestToast());

        touch(button, MotionEvent.ACTION_DOWN, 10, 200);
        touch(button, MotionEvent.ACTION_MOVE, screenWidth - 20, 300);
        // Moving the finger closes the menu window.
        assertFalse(windows(game).contains(menu));
        touch(button, MotionEvent.ACTION_UP, screenWidth - 20, 300);
        // On release near the right edge, the button snaps fully on screen at x = screenWidth -
        // width, and y is centred on the finger at 300.
        assertEquals(screenWidth - width, params.x);
        assertEquals(300 - button.getMeasuredHeight() / 2, params.y);
        // After 3000 ms idle the button tucks half off the edge: at 2900 ms it has not moved, and
        // 100 ms later x is screenWidth - width/2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(screenWidth - width, params.x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(screenWidth - width / 2, params.x);
    }

    @Test
    public void logoutClearsTheUserAndTheFloatButton() {
        ExampleGameActivity game = loggedIn("leaver");
        waitFor(ChudianFloatViewHelper::isShowing);
        signIn(game, "leaver");
        // Signing in again while already logged in must not add a second float window.
        assertEquals(1, floatWindows(game));
        game.logout();
        assertEquals("onLogout", last(game));
        assertFalse(SDKControler.isLogin());
        assertFalse(ChudianFloatViewHelper.isShowing());
        // Logging out removes the float window and clears the showing flag; signing in again
        // brings back exactly one window.
        assertEquals(0, floatWindows(game));

        signIn(game, "leaver");
        waitFor(ChudianFloatViewHelper::isShowing);
        assertEquals(1, floatWindows(game));
    }

    @Test
    public void exitShowsTheExitDialogThatCancelCloses() {
        ExampleGameActivity game = startGame();
        game.exit();
        BTGoCommonDialog dialog = latestDialog();
        assertTrue(dialog instanceof BTGoExitDialog && dialog.isShowing());
        // Cancel dismisses the exit dialog.
        click(dialog.mCancelButton);
        assertFalse(dialog.isShowing());
    }
}
