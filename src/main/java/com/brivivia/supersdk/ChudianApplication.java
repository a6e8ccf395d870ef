/*
 * Hooks the SDK into the host's Application lifecycle by forwarding attachBaseContext, onCreate
 * and onConfigurationChanged to one ApplicationHelper.
 */
package com.brivivia.supersdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.brivivia.supersdk.controler.ApplicationHelper;
import com.brivivia.supersdk.controler.SDKControler;

/**
 * SDK的Application：游戏在AndroidManifest中声明它（或其子类）
 */
public class ChudianApplication extends Application {
    private ApplicationHelper mApplicationHelper;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The helper is created in attachBaseContext, the earliest Application callback, and
        // registered with SDKControler before its own attach step runs; onCreate and
        // onConfigurationChanged use it, so they rely on this having run.
        mApplicationHelper = new ApplicationHelper(this);
        SDKControler.setApplicationHelper(mApplicationHelper);
        mApplicationHelper.attachBaseContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationHelper.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mApplicationHelper.onConfigurationChanged(newConfig);
    }
}
