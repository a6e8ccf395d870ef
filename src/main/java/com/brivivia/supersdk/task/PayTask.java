/*
 * Asks the server to create a payment order for a game purchase and parses the result into an
 * AbsSdkPlugin.PayResponse. request packs its arguments into one map tagged with
 * CMD_REQUEST_ORDER_INFO and sends it as a one-element batch through MyHttpClient. The server
 * replies with a JSON array, and handleResponse reads only the first entry whose api matches that
 * command. It fills in order id, channel order id, pay data, ext and mark.
 */
package com.brivivia.supersdk.task;

import android.text.TextUtils;

import com.brivivia.supersdk.base.AbsResponse;
import com.brivivia.supersdk.base.BaseRequestPackage;
import com.brivivia.supersdk.base.BaseResponsePackage;
import com.brivivia.supersdk.base.MyHttpClient;
import com.brivivia.supersdk.base.ResponsePackage;
import com.brivivia.supersdk.connection.AbsSdkPlugin;
import com.brivivia.supersdk.controler.UrlWrapper;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付任务类
 *
 */
public class PayTask {

    public PayTask() {
    }

    // =========开始===============获取支付订单信息================= //

    public AbsSdkPlugin.PayResponse request(String userid, long appid, int money, String currency,
                                            String apporderid, String productId, String serverid, String role, String rolename, String ext,
                                            String infojson, int lastPayType, int isAliPayInstall,
                                            int isWeixinInstall, int innerstate, String sourceType) {
        // 该接口采取批量处理模式，所以这里需要构造请求参数列表
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        // Hashtable rejects null values, so a null value in any String argument throws
        // NullPointerException here, before the guarded HTTP call, and propagates to the caller.
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        // The api tag lets handleResponse pick this request's reply out of the batched response
        // array.
        params.put("api",
                Integer.valueOf(ProtocolCmd.CMD_REQUEST_ORDER_INFO));
        params.put("userId", userid);
        params.put("gameId", Long.valueOf(appid));
        params.put("money", Integer.valueOf(money));
        params.put("currency", currency);
        params.put("gameOrderId", apporderid);
        params.put("gameProductId", productId);
        params.put("serverId", serverid);
        params.put("roleId", role);
        params.put("roleName", rolename);
        // ext travels as penetrate and is read back from the response data under the same key.
        params.put("penetrate", ext);
        params.put("channelJson", infojson);
        params.put("unionCheckFinalPayType", Integer.valueOf(lastPayType));
        params.put("isInstallAlipay", Integer.valueOf(isAliPayInstall));
        // is_wechat carries innerstate, while isInstallWechat carries isWeixinInstall.
        params.put("is_wechat", Integer.valueOf(innerstate));
        params.put("isInstallWechat", Integer.valueOf(isWeixinInstall));
        params.put("sourceType", sourceType);

        requestList.add(params);

        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage resp = new HttpResponsePackage();
        req.setRequestParams(requestList);

        AbsSdkPlugin.PayResponse response = null;

        // A transport or parsing failure returns null instead of a response with success false.
        try {
            MyHttpClient.request(req, resp);
            response = new AbsSdkPlugin.PayResponse();
            resp.getResponseData(response);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    /*****
     * 网络请求包类 start
     *****/
    class HttpRequestPackage extends BaseRequestPackage {

        /**
         * An empty mUrl falls back to UrlWrapper.getSdkUrl().
         */
        public String getUrl() {
            // mUrl is filled from UrlWrapper.getSdkUrl only when empty, so a URL already set on
            // the package is kept.
            if (TextUtils.isEmpty(mUrl)) {
                mUrl = UrlWrapper.getSdkUrl();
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
            BaseResponsePackage<AbsSdkPlugin.PayResponse> {
        @Override
        protected void handleResponse(AbsSdkPlugin.PayResponse outRespObj,
                                      String respJsonStr) {
            try {
                // Any JSON error, including a missing required field, lands in the catch below and
                // marks the response failed without a message.
                JSONArray jsonArray = new JSONArray(respJsonStr);
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("api");
                    int code = jsonObj.getInt("code");
                    // message is read with getString before the api check, so an entry lacking it
                    // fails the whole parse even if it belongs to another command.
                    String msg = jsonObj.getString("message");

                    // Entries for other commands are skipped; each exit from inside this block
                    // breaks out, so only the first matching entry counts.
                    if (cmd == ProtocolCmd.CMD_REQUEST_ORDER_INFO) {
                        if (code != AbsResponse.CODE_SUCCESS) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            break;
                        }

                        JSONObject data = jsonObj.getJSONObject("data");

                        // orderId and payInfo are required (getString throws if absent); the other
                        // fields use optString and become "" when missing.
                        String orderid = data.getString("orderId");
                        String channelorderid = data
                                .optString("channelOrderId");
                        String paydata = data.getString("payInfo");
                        // 支付标记信息
                        String flagMsg = data.optString("mark");
                        String ext = data.optString("penetrate");

                        outRespObj.setOrderId(orderid);
                        outRespObj.setChannelOrderId(channelorderid);
                        outRespObj.setPayData(paydata);
                        outRespObj.setExt(ext);
                        outRespObj.setFlagMsg(flagMsg);

                        // A non-empty mark waives the order id check; without a mark an empty
                        // orderId fails with "orderid is empty".
                        if (TextUtils.isEmpty(outRespObj.getFlagMsg())) {
                            if (TextUtils.isEmpty(orderid)) {
                                outRespObj.setSuccess(false);
                                outRespObj.setMsg("orderid is empty");
                                break;
                            }
                        }
                        outRespObj.setSuccess(true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The message stays unset on this path, unlike the server-error path above.
                outRespObj.setSuccess(false);

            }
        }

    }

    /*****
     * 网络响应包类 end
     *****/

    // =========结束===============获取支付订单信息================= //
}
