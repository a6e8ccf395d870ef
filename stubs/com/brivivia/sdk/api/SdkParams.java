/*
 * Stand-in for the channel's own login and billing SDK (com.brivivia.sdk.api), which can't be
 * had here. Only the members that plugin.BTGoSdkPlugin calls are here; see BTGoSDK.
 */
package com.brivivia.sdk.api;

public class SdkParams {
    private long appId;
    private String appKey;
    private int orientation;

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "SdkParams{appId=" + appId + ", appKey=" + appKey + ", orientation=" + orientation + "}";
    }
}
