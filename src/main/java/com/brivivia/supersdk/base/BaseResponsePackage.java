/*
 * Turns the bytes stored by setContent into a response object. A body beginning with "{" is read
 * as an error carrying the JSON "message" field. Any other non-empty body goes to the subclass's
 * handleResponse.
 */
package com.brivivia.supersdk.base;

import android.text.TextUtils;

import com.brivivia.supersdk.utils.LogUtil;

import org.json.JSONObject;

public abstract class BaseResponsePackage<T extends AbsResponse> implements ResponsePackage<T> {

    @Override
    public void getResponseData(T obj) {

        try {
            // With no stored bytes, or when any step throws, obj keeps whatever it already had.
            // The bytes are decoded with the platform default charset.
            if (mData != null && mData.length > 0) {

                String data = new String(mData);

                LogUtil.debug("response", data);

                obj.setSrcResp(data);
                // 以"{"开头的响应视为错误信息
                if (!TextUtils.isEmpty(data)) {
                    if (data.startsWith("{")) {
                        JSONObject json = new JSONObject(data);

                        obj.setSuccess(false);
                        obj.setMsg(json.optString("message", "basal error"));

                    } else {
                        handleResponse(obj, data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(RequestPackage rp, String error) {
    }

    @Override
    public void setContent(byte[] data) {
        mData = data;
    }

    protected abstract void handleResponse(T obj, String data);

    private byte[] mData;
}
