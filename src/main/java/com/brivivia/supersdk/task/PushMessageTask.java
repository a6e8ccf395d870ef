/*
 * Fetches pending push messages from the server and sorts them by type into a MessageResponse.
 * request sends one map tagged with CMD_MESSAGE_PUSH as a single-element batch. handleResponse
 * looks through the reply array for entries with that tag and reads each item in their data array.
 * Text messages (type "1"), app promotions ("2") and update notices ("3") each go into their own
 * field. Any other type is ignored.
 */
package com.brivivia.supersdk.task;

import android.text.TextUtils;

import com.brivivia.supersdk.base.AbsResponse;
import com.brivivia.supersdk.base.BaseRequestPackage;
import com.brivivia.supersdk.base.BaseResponsePackage;
import com.brivivia.supersdk.base.MyHttpClient;
import com.brivivia.supersdk.base.ResponsePackage;
import com.brivivia.supersdk.common.bean.PushMessageInfo;
import com.brivivia.supersdk.controler.UrlWrapper;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息任务
 *
 */
public class PushMessageTask {
    /**
     * Returns null only when the HTTP call or response handling throws; otherwise a response whose
     * fields are filled for the message types received.
     */
    public MessageResponse request() {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("api", Integer.valueOf(ProtocolCmd.CMD_MESSAGE_PUSH));
        // channelJson is sent as a fixed JSON string with an empty messageType.
        params.put("channelJson", "{\"messageType\":\"\"}");

        requestList.add(params);

        HttpRequestPackage req = new HttpRequestPackage();
        ResponsePackage resp = new HttpResponsePackage();
        req.setRequestParams(requestList);

        MessageResponse response = null;

        try {
            MyHttpClient.request(req, resp);
            response = new MessageResponse();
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

    public static class MessageResponse extends AbsResponse {
        /**
         * Text message, set for type "1"; each of these fields stays null when no message of its
         * type arrives.
         */
        public PushMessageInfo textMessage;
        // 应用推送
        public PushMessageInfo appPushMessage;
        // sdk版本更新
        public PushMessageInfo updateMessage;
    }

    /*****
     * 网络响应包类 start
     *****/
    class HttpResponsePackage extends
            BaseResponsePackage<MessageResponse> {

        @Override
        protected void handleResponse(MessageResponse outRespObj,
                                      String respJsonStr) {

            try {
                // The body must be a JSON array of per-command entries; a non-array body throws
                // and is caught below.
                JSONArray jsonArray = new JSONArray(respJsonStr);
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("api");
                    int code = jsonObj.getInt("code");
                    // message is read before the api check, so an entry missing it stops all
                    // further parsing.
                    String msg = jsonObj.getString("message");

                    // Unlike PayTask, the loop does not stop at the first matching entry, so
                    // several push entries are all processed.
                    if (cmd == ProtocolCmd.CMD_MESSAGE_PUSH) {
                        if (code != AbsResponse.CODE_SUCCESS) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMsg(msg);
                            break;
                        }

                        // data must be an array here; each element is handled on its own, keyed by
                        // messageType.
                        JSONArray data = jsonObj.getJSONArray("data");
                        final int dataLen = data.length();
                        for (int j = 0; j < dataLen; j++) {
                            JSONObject obj = data.getJSONObject(j);

                            // messageType is compared as a string, so a numeric 1 in the JSON
                            // still matches "1" because getString converts it.
                            String msgtype = obj.getString("messageType");

                            // A later message of the same type overwrites an earlier one, so only
                            // the last of each type survives.
                            if ("1".equals(msgtype)) {
                                PushMessageInfo textMessage = new PushMessageInfo();
                                textMessage.msgtype = msgtype;
                                textMessage.msgid = obj.getString("messageId");
                                textMessage.time = obj.getLong("time");
                                textMessage.showtype = obj.getInt("showStatus");
                                textMessage.title = obj.getString("title");
                                textMessage.content = obj.getString("content");
                                // A missing strongOffStatus defaults to 0 for text and app
                                // messages.
                                textMessage.isforce = obj.optInt(
                                        "strongOffStatus", 0);

                                outRespObj.textMessage = textMessage;
                                outRespObj.setSuccess(true);

                            } else if ("2".equals(msgtype)) { // 应用消息
                                PushMessageInfo appPushMessage = new PushMessageInfo();
                                appPushMessage.msgtype = msgtype;
                                appPushMessage.msgid = obj.getString("messageId");
                                appPushMessage.time = obj.getLong("time");
                                appPushMessage.showtype = obj.getInt("showStatus");
                                appPushMessage.title = obj.getString("title");
                                appPushMessage.content = obj.getString("content");
                                appPushMessage.appname = obj.getString("gameName");
                                // For app messages every download field is required, so a missing
                                // one throws and stops parsing of the rest.
                                appPushMessage.filesize = obj.getLong("byteNumber");
                                appPushMessage.filehash = obj.getString("hashValue");
                                appPushMessage.versioncode = obj.getString("versionNumber");
                                appPushMessage.versionname = obj.getString("versionText");
                                appPushMessage.packagename = obj.getString("packageName");
                                appPushMessage.downloadurl = obj.getString("downloadUrl");
                                appPushMessage.icon = obj.getString("icon");
                                appPushMessage.acttype = obj.getInt("downloadStatus");
                                appPushMessage.isforce = obj.optInt(
                                        "strongOffStatus", 0);

                                // success is set per stored message, so it becomes true as soon as
                                // one message of a known type parses.
                                outRespObj.appPushMessage = appPushMessage;
                                outRespObj.setSuccess(true);

                            } else if ("3".equals(msgtype)) { // 版本升级

                                PushMessageInfo updateMessage = new PushMessageInfo();
                                updateMessage.msgtype = msgtype;
                                updateMessage.msgid = obj.getString("messageId");
                                updateMessage.time = obj.getLong("time");
                                updateMessage.showtype = obj.getInt("showStatus");
                                updateMessage.title = obj.getString("title");
                                updateMessage.content = obj.getString("content");
                                // Unlike the other types, strongOffStatus is required here, while
                                // the download fields are optional and default to "", 0 or 0L.
                                updateMessage.isforce = obj.getInt("strongOffStatus");
                                updateMessage.filesize = obj.optLong("byteNumber");
                                updateMessage.filehash = obj.optString("hashValue");
                                updateMessage.versioncode = obj.optString("versionNumber");
                                updateMessage.versionname = obj.optString("versionText");
                                updateMessage.packagename = obj.optString("packageName");
                                updateMessage.downloadurl = obj.optString("downloadUrl");
                                updateMessage.icon = obj.optString("icon");
                                updateMessage.acttype = obj.optInt("downloadStatus");

                                outRespObj.updateMessage = updateMessage;
                                outRespObj.setSuccess(true);

                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Parse errors are only logged; fields already filled stay in place, and success
                // keeps whatever value it had.
                e.printStackTrace();
            }

        }
    }

    /*****
     * 网络响应包类 end
     *****/
}
