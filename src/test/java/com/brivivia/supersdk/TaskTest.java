/*
 * Runs the request tasks against SdkServer. CommonTask returns the raw reply or the server's
 * refusal, and PayTask reads the order the server builds for API 57010. PushMessageTask sorts the
 * pushed messages by their type.
 */
package com.brivivia.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivivia.supersdk.connection.AbsSdkPlugin.PayResponse;
import com.brivivia.supersdk.controler.SDKControler;
import com.brivivia.supersdk.task.CommonTask;
import com.brivivia.supersdk.task.PayTask;
import com.brivivia.supersdk.task.PushMessageTask;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;

public class TaskTest extends SdkTestBase {

    /**
     * Only the game order id and the amount vary. The assertions below show "pen" returning as ext
     * and the final "100001" returning as the sourceType in the flag message.
     */
    private static PayResponse order(String gameOrderId, int money) {
        return new PayTask().request("", 1001, money, "CNY", gameOrderId, "gems", "1", "1001", "hero",
                "pen", "", -1, 0, 1, 0, "100001");
    }

    @Test
    public void commonTaskReturnsTheRawReplyOrTheRefusal() {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("api", 55011);
        params.put("roleId", "1001");
        CommonTask.CommonResponse ok = new CommonTask().request(params);
        assertTrue(ok.isSuccess());
        assertTrue(ok.getRespJsonStr().contains("\"code\":1"));
        // A null parameter table gives a null response.
        assertNull(new CommonTask().request(null));

        // With the wrong key the signature no longer matches SdkServer's, so the server refuses
        // the whole request with only a message and sends no JSON array.
        SDKControler.getSDKConfig().setAppKey("not-the-key");
        CommonTask.CommonResponse refused = new CommonTask().request(params);
        assertFalse(refused.isSuccess());
        assertEquals("signature error", refused.getRespMsg());
        assertNull(refused.getRespJsonStr());
    }

    @Test
    public void payTaskReadsTheOrderOrFails() throws Exception {
        PayResponse ok = order("g-1", 600);
        assertTrue(ok.isSuccess());
        // The server numbers orders "SO" plus a counter that is shared across tests, so only the
        // prefix is stable.
        assertTrue(ok.getOrderId().startsWith("SO"));
        assertEquals("money=600&gameOrderId=g-1", ok.getPayData());
        assertEquals("pen", ok.getExt());
        assertEquals("sourceType=100001", ok.getFlagMsg());
        // The server keeps the raw order entry, which shows the flag the task sent.
        assertEquals(1, server().lastOrder().getInt("isInstallWechat"));

        // An amount of 0 fails the server's money check before any order is made.
        PayResponse refused = order("g-2", 0);
        assertFalse(refused.isSuccess());
        assertEquals("invalid money", refused.getRespMsg());

        // With an empty game order id the server still answers code 1, but without an orderId or
        // mark, and the task reports failure.
        PayResponse noOrderId = order("", 600);
        assertFalse(noOrderId.isSuccess());
        assertNull(noOrderId.getOrderId());
    }

    @Test
    public void pushMessageTaskRoutesMessagesByType() throws Exception {
        server().addPushMessage(new JSONObject().put("messageType", "1").put("messageId", "t1").put("time", 1)
                .put("showStatus", 1).put("title", "T").put("content", "C"));
        // strongOffStatus 1 becomes isforce 1, and the missing download URL reads as an empty
        // string.
        server().addPushMessage(new JSONObject().put("messageType", "3").put("messageId", "u1").put("time", 2)
                .put("showStatus", 0).put("title", "U").put("content", "new version").put("strongOffStatus", 1));
        // Type 9 matches no slot, and no message of the type that fills appPushMessage was added,
        // so that field stays null.
        server().addPushMessage(new JSONObject().put("messageType", "9").put("messageId", "x"));
        PushMessageTask.MessageResponse response = new PushMessageTask().request();
        assertTrue(response.isSuccess());
        assertEquals("t1", response.textMessage.msgid);
        assertEquals("C", response.textMessage.content);
        assertEquals(1, response.updateMessage.isforce);
        assertEquals("", response.updateMessage.downloadurl);
        assertNull(response.appPushMessage);
    }
}
