/*
 * Builds the query string for signed GET requests to the SDK server. getGetRequestParams starts
 * from common device, game, channel and login fields, adds the caller's parameter maps as a
 * URL-encoded JSON array, and then appends an MD5 signature over the ids, that JSON and the game
 * key. A subclass may set mUrl or supply request parameters. Otherwise the URL comes from
 * UrlWrapper, and the request is a GET with 15-second timeouts, no extra headers and no body.
 */
package com.brivivia.supersdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.brivivia.supersdk.controler.SDKControler;
import com.brivivia.supersdk.controler.UrlWrapper;
import com.brivivia.supersdk.utils.AppUtil;
import com.brivivia.supersdk.utils.LogUtil;
import com.brivivia.supersdk.utils.MD5Util;
import com.brivivia.supersdk.utils.RSAUtil;
import com.brivivia.supersdk.utils.UrlEncodeUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequestPackage implements RequestPackage {
    /**
     * Cached target URL. getUrl fills it only when it is empty, so a subclass that assigns it
     * first replaces the default.
     */
    protected String mUrl;

    @Override
    public String getGetRequestParams() {
        LinkedHashMap<String, Object> mParam = createCommonParam();
        String jsonParam = "";

        // Each map becomes one JSON object. A key that is also a common field is removed from the
        // top-level pairs, so the caller's value is sent only inside jsonParams. For example, a
        // map {userId: 7} drops the top-level userId pair.
        if (null != mRequestParams && mRequestParams.size() >= 0) {

            int len = mRequestParams.size();
            try {

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < len; i++) {
                    Hashtable<String, Object> params = mRequestParams.get(i);
                    JSONObject jsonObject = new JSONObject();
                    Set<String> keys = params.keySet();
                    for (String key : keys) {
                        mParam.remove(key);
                        jsonObject.put(key, params.get(key));
                    }

                    jsonArray.put(jsonObject);
                }

                jsonParam = jsonArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mParam.put("jsonParams", UrlEncodeUtil.encode(jsonParam));
        }

        String appKey = SDKControler.getAppKey();
        long appId = SDKControler.getAppId();
        String channelId = SDKControler.getChannelId();
        // The signature input joins the pairs with no separators and uses the unencoded JSON, for
        // example gameId=5channelId=9jsonParams=[{"a":1}]gameKey=k. With no request parameters,
        // the jsonParams part is empty.
        String strSignature = "gameId=" + appId +
            "channelId=" + channelId + "jsonParams=" + jsonParam + "gameKey=" + appKey;
        strSignature = MD5Util.getMd5(strSignature);
        mParam.put("signature", strSignature);

        String urlParams = convertHashMapToUrl(mParam);
        LogUtil.debug("request", getUrl() + urlParams);
        return urlParams;

    }

    @Override
    public HttpEntity getPostRequestEntity() {
        return null;
    }

    /**
     * Collects the fields sent with every request. LinkedHashMap keeps their insertion order in
     * the query string. Text read from the device is URL-encoded here because convertHashMapToUrl
     * appends every value unchanged. userId, userName and the RSA-encrypted token are skipped
     * whenever the controller returns an empty value.
     */
    private LinkedHashMap<String, Object> createCommonParam() {
        Context context = SDKControler.getContext();
        LinkedHashMap<String, Object> mParam = new LinkedHashMap<String, Object>();
        mParam.put("deviceNo", UrlEncodeUtil.encode(AppUtil.getMachineSN(context)));
        mParam.put("phoneModel", UrlEncodeUtil.encode(AppUtil.getPhoneModel()));
        mParam.put("networkType", AppUtil.getNetworkType(context));
        mParam.put("gameId", SDKControler.getAppId());
        mParam.put("platform", 1);
        mParam.put("sdkType", 2);
        mParam.put("fusionSdkVersion", SDKControler.getSDKVersionCode());
        mParam.put("fusionSdkVersionText", SDKControler.getSDKVersionName());
        mParam.put("gameVersion", AppUtil.getVersionCode(context));
        mParam.put("gameVersionText",
                UrlEncodeUtil.encode(AppUtil.getVersionName(context)));
        mParam.put("channelId", SDKControler.getChannelId());
        mParam.put("area", AppUtil.getRegionFromRaw(context));
        mParam.put("sdkId", SDKControler.getSDKPlugin().getSdkId());
        mParam.put("deviceNoOne", UrlEncodeUtil.encode(AppUtil.getDeviceId(context)));
        mParam.put("deviceNoTwo", UrlEncodeUtil.encode(AppUtil.getImei2(context)));
        mParam.put("utdId", AppUtil.getUtdid(context));

        // 登录之后统一加上
        if (!TextUtils.isEmpty(SDKControler.getUserId())) {
            mParam.put("userId", SDKControler.getUserId());
        }

        if (!TextUtils.isEmpty(SDKControler.getUserName())) {
            mParam.put("userName", SDKControler.getUserName());
        }

        if (!TextUtils.isEmpty(SDKControler.getTokenInner())) {
            String token = SDKControler.getTokenInner();
            token = RSAUtil.getRASEncrypt(token);
            mParam.put("token", token);
        }

        return mParam;
    }

    /**
     * Joins entries as key=value pairs separated by "&" and drops the trailing "&". For example,
     * {a=1, b=x} gives "a=1&b=x". A null value is appended as "null", and a null or empty map
     * gives "".
     */
    private String convertHashMapToUrl(LinkedHashMap<String, Object> map) {
        String str = "";
        if (map != null && map.size() > 0) {
            StringBuilder builder = new StringBuilder();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                builder.append(key).append("=").append(map.get(key)).append("&");
            }
            builder.deleteCharAt(builder.length() - 1);
            str = builder.toString();
        }

        return str;
    }

    /**
     * Caller-supplied parameter maps. Each one becomes one object of the jsonParams array, in list
     * order.
     */
    private ArrayList<Hashtable<String, Object>> mRequestParams;

    public ArrayList<Hashtable<String, Object>> getRequestParams() {
        return mRequestParams;
    }

    public void setRequestParams(
        ArrayList<Hashtable<String, Object>> requestParams) {
        mRequestParams = requestParams;
    }

    @Override
    public int getRequestType() {

        return RequestPackage.TYPE_GET;
    }

    @Override
    public Hashtable<String, String> getRequestHeaders() {

        return null;
    }

    /**
     * A new table is built on each call. MyHttpClient reads both keys as Integer millisecond
     * timeouts.
     */
    @Override
    public Hashtable<String, Object> getSettings() {
        Hashtable<String, Object> settings = new Hashtable<>();
        settings.put("conn-timeout", 15000);// 连接超时
        settings.put("socket-timeout", 15000);// 传输超时

        return settings;
    }

    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = UrlWrapper.getSdkUrl();
        }

        return mUrl;
    }

}
