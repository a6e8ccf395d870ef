package com.brivivia.supersdk;

import com.brivivia.example.ExampleGameActivity;
import com.brivivia.example.ExampleRunner;
import com.brivivia.sdk.api.BTGoSDK;
import com.brivivia.stubs.SdkServer;
import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.controler.PayHelper;
import com.brivivia.supersdk.controler.SDKControler;
import com.brivivia.supersdk.dao.AppPreferences;
import com.brivivia.supersdk.utils.RSAUtil;
import com.brivivia.supersdk.view.floats.ChudianFloatViewHelper;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Tests start the example host from its manifest (default plugin mode unless a subclass runs
 * with ChannelModeRunner) against the server stand-in that its cd_app.plug starts.
 */
@RunWith(ExampleRunner.class)
public abstract class SdkTestBase {
    protected static final String APP_KEY = "example-app-key";

    protected static SdkServer server() {
        try {
            return SdkServer.shared(APP_KEY);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static ExampleGameActivity startGame() {
        return Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
    }

    /** Creates an account on the stand-in through the SDK's own request path. */
    protected static String register(String userName, String password) {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("api", 50013);
        params.put("userName", userName);
        params.put("password", RSAUtil.getRASEncrypt(password));
        return DefaultSdkPlugin.httpRequest(params);
    }

    /** The SDK's singletons outlive a test's application in the shared sandbox. */
    @After
    public void resetProcessState() throws Exception {
        server().reset();
        BTGoSDK.setPaid(false);
        BTGoSDK.setPrivacyDisagree(false);
        SDKControler.setCurrentUser(null);
        setStatic(AppPreferences.class, "mAppPreferences", null);
        setStatic(PayHelper.class, "mInstance", null);
        setStatic(ChudianFloatViewHelper.class, "mIsShowing", false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
