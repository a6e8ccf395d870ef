/*
 * Sends one parameter map as a single-element batch through MyHttpClient and returns the raw
 * response body as a string without parsing it. The target URL is kept in an instance field.
 * Calling request with a url stores that url, and a later request without one on the same instance
 * reuses it. When no url has been set, the request falls back to UrlWrapper.getSdkUrl.
 */
package com.brivivia.supersdk.task;

import android.text.TextUtils;

import com.brivivia.supersdk.base.AbsResponse;
import com.brivivia.supersdk.base.BaseRequestPackage;
import com.brivivia.supersdk.base.BaseResponsePackage;
import com.brivivia.supersdk.base.MyHttpClient;
import com.brivivia.supersdk.base.ResponsePackage;
import com.brivivia.supersdk.controler.UrlWrapper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 通用任务类，发送请求参数并返回原始响应内容
 *
 */
public class CommonTask {
    /**
     * Shared between calls on the same instance; once set, or filled by the fallback, it sticks
     * for later requests.
     */
    private String mInputUrl;// 任务地址，如果不设置，将默认取SDK_URL

    public void setIsTokenTask(boolean istokentask) {
        mIsTokenTask = istokentask;
    }

    /**
     * Returns null for null params or any exception during the call; otherwise a CommonResponse
     * holding the raw body.
     */
    public CommonResponse request(Hashtable<String, Object> params) {
        if (params == null) {
            return null;
        }
        CommonResponse response = null;
        // The server takes a list of request maps, so the single map is wrapped in a one-element
        // list.
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        requestList.add(params);
        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage resp = new HttpResponsePackage();
        req.setRequestParams(requestList);

        try {
            // The response object is created only after the HTTP call returns, so a failed call
            // never yields a half-filled response.
            MyHttpClient.request(req, resp);
            response = new CommonResponse();
            resp.getResponseData(response);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    public CommonResponse request(String url, Hashtable<String, Object> params) {
        if (url == null || params == null) {
            return null;
        }
        // Stored before sending; the request package reads it lazily through getUrl.
        this.mInputUrl = url;
        CommonResponse response = null;
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        requestList.add(params);
        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage resp = new HttpResponsePackage();
        req.setRequestParams(requestList);

        try {
            MyHttpClient.request(req, resp);
            response = new CommonResponse();
            resp.getResponseData(response);
        } catch (Exception e) {
            // Unlike the overload above, the failure is dropped without printing a stack trace;
            // the caller only sees null.
            response = null;
        }

        return response;
    }

    /**
     * Holds the unparsed response body; success is set whenever a body is handed over.
     */
    public static class CommonResponse extends AbsResponse {
        private String respJsonStr;

        public String getRespJsonStr() {
            return respJsonStr;
        }

        public void setRespJsonStr(String jsonStr) {
            this.respJsonStr = jsonStr;
        }
    }

    /*****
     * 网络请求包类 start
     *****/
    class HttpRequestPackage extends BaseRequestPackage {
        /**
         * An empty mInputUrl falls back to UrlWrapper.getSdkUrl(), and that fallback is stored back
         * into mInputUrl.
         */
        public String getUrl() {
            if (TextUtils.isEmpty(mInputUrl)) {
                mInputUrl = UrlWrapper.getSdkUrl();
                mUrl = mInputUrl;
            } else {
                mUrl = mInputUrl;
            }
            return mUrl;
        }

    }

    /*****
     * 网络请求包类 end
     *****/

    /*****
     * 网络响应包类 start
     *****/
    class HttpResponsePackage extends
            BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse outRespObj,
                                      String respJsonStr) {

            // No parsing or code check happens here, so success only means a body was received;
            // callers must inspect the JSON themselves.
            outRespObj.setRespJsonStr(respJsonStr);
            outRespObj.setSuccess(true);

        }
    }

    /*****
     * 网络响应包类 end
     *****/

    private boolean mIsTokenTask;

}
