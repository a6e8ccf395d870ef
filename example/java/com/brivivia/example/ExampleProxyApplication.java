package com.brivivia.example;

import android.content.Context;
import android.content.res.Configuration;

import com.brivivia.stubs.SdkServer;
import com.brivivia.supersdk.connection.ISdkApplication;
import com.brivivia.supersdk.dao.AppPreferences;
import com.brivivia.supersdk.utils.ResourceUtil;

import java.util.Collections;

import org.json.JSONObject;

/**
 * The example host's application plugin, named by its cd_app.plug. Before the SDK starts, it
 * starts the server stand-in in this process and points the SDK's request-url setting at it.
 */
public class ExampleProxyApplication implements ISdkApplication {
    private Context mContext;

    @Override
    public void onApplicationPluginCreate(String pluginJson) {
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        mContext = base;
    }

    @Override
    public void onProxyCreate() {
        try {
            String appKey = new JSONObject(ResourceUtil.getFileFromAssets(mContext, "cd_super_sdk.json"))
                    .getString("cd_app_key");
            AppPreferences.getInstance().setSdkInterfaceUrl(
                    Collections.singletonList(SdkServer.shared(appKey).url()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }
}
