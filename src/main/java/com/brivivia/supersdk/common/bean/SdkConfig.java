/*
 * Holds the SDK configuration: app id, key, orientation and extra text from cd_super_sdk.json,
 * plus the channel id, as a plain bean with no checks. Unset fields keep Java defaults, so a
 * missing appId reads as 0 and a missing key as null.
 */
package com.brivivia.supersdk.common.bean;

/**
 * SDK配置参数（cd_super_sdk.json 与渠道号）
 */
public class SdkConfig {
    private long appId;
    private String appKey;
    private int orientation;
    private String extra;
    private String channelId;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
