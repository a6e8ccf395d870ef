/*
 * Checks that the application Robolectric starts sets up the SDK controller with the configured
 * plugin, ids, key, orientation, params and server URL. It also checks that a request package
 * builds a query whose signature matches the one SdkServer recomputes before it answers.
 */
package com.brivivia.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivivia.supersdk.base.BaseRequestPackage;
import com.brivivia.supersdk.connection.DefaultSdkPlugin;
import com.brivivia.supersdk.controler.SDKControler;
import com.brivivia.supersdk.controler.UrlWrapper;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends SdkTestBase {

    @Test
    public void manifestApplicationStartsTheDebugPluginWithTheConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChudianApplication);
        assertTrue(SDKControler.isInit());
        assertTrue(SDKControler.getSDKPlugin() instanceof DefaultSdkPlugin);
        assertEquals("100001", SDKControler.getSDKPlugin().getSdkId());
        assertTrue(SDKControler.isDebugMode());
        assertEquals(1001, SDKControler.getAppId());
        assertEquals(APP_KEY, SDKControler.getAppKey());
        assertEquals(1, SDKControler.getOrientation());
        assertEquals("{\"channel\":\"example\"}", SDKControler.getSDKPlugin().getSDKParams());
        // Requests in these tests go to the loopback SdkServer because the SDK URL equals its
        // address.
        assertEquals(server().url(), UrlWrapper.getSdkUrl());
    }

    @Test
    public void requestCarriesEntriesOverCommonParamsAndSignsThem() throws Exception {
        Hashtable<String, Object> entry = new Hashtable<String, Object>();
        entry.put("api", 55011);
        entry.put("gameId", 1001L);
        entry.put("roleName", "a b+c");
        ArrayList<Hashtable<String, Object>> entries = new ArrayList<Hashtable<String, Object>>();
        entries.add(entry);
        // The empty anonymous subclass adds nothing, so only the base class's parameter building
        // is exercised.
        BaseRequestPackage request = new BaseRequestPackage() {
        };
        request.setRequestParams(entries);

        Map<String, String> query = new LinkedHashMap<String, String>();
        // Each pair is split at its first '=', as SdkServer.answer does, and values stay
        // URL-encoded; only jsonParams is decoded below.
        for (String pair : request.getGetRequestParams().split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        // The entry carries its own gameId, so the common gameId drops out of the query. The
        // server then reads it from the first entry, which is why the expected signature still
        // begins with "gameId=1001".
        assertFalse(query.containsKey("gameId"));
        assertEquals("100001", query.get("sdkId"));
        assertEquals("", query.get("channelId"));
        // URLDecoder turns '+' into a space, so "a b+c" only survives the round trip if the space
        // and the '+' are both percent-encoded.
        assertFalse(query.get("jsonParams").contains(" "));
        String json = URLDecoder.decode(query.get("jsonParams"), StandardCharsets.UTF_8.name());
        assertTrue(json.contains("\"roleName\":\"a b+c\""));
        // The empty channelId leaves "channelId=" with nothing after it. The digest is formatted
        // as 32 lowercase hex digits, with BigInteger signum 1 keeping it positive and %032x
        // keeping leading zeros, as SdkServer.md5 does.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                ("gameId=1001channelId=jsonParams=" + json + "gameKey=" + APP_KEY).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), query.get("signature"));
    }
}
