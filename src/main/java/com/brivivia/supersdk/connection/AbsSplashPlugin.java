/*
 * Base for splash plugins: it holds the launch Activity name, orientation, full-screen flag, delay
 * and extra text, which are set through its setters and kept as protected fields that subclasses
 * read directly.
 */
package com.brivivia.supersdk.connection;

import android.content.Context;

/**
 * 闪屏插件基类，由 cd_splash.plug 指定渠道实现类
 */
public abstract class AbsSplashPlugin {
    protected Context mContext;
    protected String mGameLaunchActivity;
    /**
     * The orientation and the full-screen flag arrive as strings and are stored without parsing.
     */
    protected String mScreenOrientation;
    protected String mIsFullScreen;
    protected long mDelayTime;
    protected String mExtra;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }

    public void setGameLaunchActivityString(String gameLaunchActivity) {
        mGameLaunchActivity = gameLaunchActivity;
    }

    public void setScreenOrientationString(String screenOrientation) {
        mScreenOrientation = screenOrientation;
    }

    public void setIsFullScreen(String isFullScreen) {
        mIsFullScreen = isFullScreen;
    }

    public void setDelayTime(long delayTime) {
        mDelayTime = delayTime;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }
}
