/*
 * Holds the outcome of one server response: a success flag, an optional message and the raw
 * response text, which subclasses extend with parsed fields.
 */
package com.brivivia.supersdk.base;

import android.text.TextUtils;

/**
 * (抽象)响应类 1. 状态码 2. 返回提示消息
 */
public abstract class AbsResponse {
    public static final int CODE_SUCCESS = 1;
    public static final String KEY_DATA = "data";
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "message";
    public static final String KEY_CMD = "api";

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    private boolean isSuccess;
    private String msg;

    /**
     * A null or empty message falls back to a fixed key chosen by the success flag, so a failed
     * response with no message yields "result_failed".
     */
    public String getRespMsg() {
        return TextUtils.isEmpty(msg) ? isSuccess() ? "result_ok"
                : "result_failed" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSrcResp() {
        return srcResp;
    }

    public void setSrcResp(String srcResp) {
        this.srcResp = srcResp;
    }

    private String srcResp;
}
