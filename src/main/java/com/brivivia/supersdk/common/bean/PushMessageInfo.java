/*
 * Holds one push message as plain public fields with no methods or checks, so readers see whatever
 * was written and 0 or null for anything missing.
 */
package com.brivivia.supersdk.common.bean;

/**
 * 推送消息
 */
public class PushMessageInfo {
    public String msgtype;
    public String msgid;
    public long time;
    public int showtype;
    public String title;
    public String content;
    public int isforce;
    public String appname;
    public long filesize;
    public String filehash;
    public String versioncode;
    public String versionname;
    public String packagename;
    public String downloadurl;
    public String icon;
    public int acttype;
}
