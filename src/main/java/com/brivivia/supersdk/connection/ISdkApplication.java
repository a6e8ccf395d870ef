/*
 * Receives a channel Application plugin's JSON config, then the host application's
 * attachBaseContext, onCreate and configuration changes, forwarded by a proxy.
 */
package com.brivivia.supersdk.connection;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道Application插件，由 cd_app.plug 指定实现类
 */
public interface ISdkApplication {
    void onApplicationPluginCreate(String pluginJson);

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
