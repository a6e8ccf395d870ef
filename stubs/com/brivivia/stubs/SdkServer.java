/*
 * Stand-in for the SDK's server, which can't be had here: one small HTTP server on loopback
 * (the JDK's com.sun.net.httpserver), started in-process by the example and the tests. It reads
 * requests as BaseRequestPackage writes them (query string; jsonParams is the URL-encoded JSON
 * array of request entries; signature = md5 of "gameId=..channelId=..jsonParams=..gameKey=..",
 * checked with the app key it was given) and answers a JSON array of {api, code, message, data},
 * code 1 for success, or {"message": ..} for a request it refuses whole. Every reply is computed
 * from the request. Coin pay answers unpaid (insufficient coins) unless a test's own call
 * credited the account. The private half of the key pair whose public half is
 * utils.RSAUtil.PUBLIC_KEY lives only here.
 */
package com.brivivia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMetGslLdUwYf4B9QfW7vutdSTyYMmPXk04mX6b3OipPLtSBVMjIzABSeYhz9ZfUvgL8iE+jUi4TfSoa5YCyQXWBN+idfQG/kNl8USApVJXx9y38uKwrQtQa40yYDtRTyJdlCBYGjuMcPXMCY36urxp4aIWbYQ/RUx8lULox9iW1AgMBAAECgYB4Bwt6Ax0AYB2MvD7BG1l5m/rhLM/linmm2ZRYBnb1ZeHNpey0QVe3vdwGdUYlPaH2o5zA2nkU72wmukJJKV4E14KrgVNvO3+G5XVo5/EzSqgttHXRNQkj/58HD96ce7flLEHJn11we8aTl/RGivCAMcO8ACijDzYNnthx+WGHYQJBAOeJHKy92D8GOFw7UtKYLGy5Q44GBOlho4lKA0t1zuR49rnM88HdBWq7fw0pm3eOz1pmgTG0evf4p9PXFDpPsR0CQQDcxjdjvaT2p+vNwaJJDnBEQYUbYu2ThZidRqmkusi2cgEW5r91/YoeFkzJOiGanwJXV7zXYxdFSF6UdzFw9Pt5AkBUGcS1pjuvINZGAjJiVm4EjALSyrLsBtA9JQovVbpx2NJdyOldqKe4DiTnJg7XjaMZxhP1dwYXnlVvqDcruxitAkA8vbBZmcC8OCERYBf1P6q1rM0hZst0jgoaI2njL5yvTZhtI5lDrjkE5B/GMV8zelIbk8EaBWJOpoWXFWAd8tkJAkEAvzHcmMJ61H7hQKNFf36DQJ+RvLhzvGnCGad15R6/2B7EPdByLkQrTjK/N+3hqcgeFciSecNgf63FlV2OkCkaUg==";

    private static SdkServer sShared;

    private final HttpServer mServer;
    private final String mAppKey;
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final List<JSONObject> mPushMessages = new ArrayList<>();
    private JSONObject mLastRole;
    private JSONObject mLastOrder;
    private int mSeq;

    private static class Account {
        String userId;
        String password;
        String token;
        double coin;
    }

    /**
     * The one server of this process, started on a free loopback port at the first call.
     */
    public static synchronized SdkServer shared(String appKey) throws IOException {
        if (sShared == null) {
            sShared = new SdkServer(appKey);
        }
        return sShared;
    }

    private SdkServer(String appKey) throws IOException {
        mAppKey = appKey;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + mServer.getAddress().getPort() + "/";
    }

    /** A test's own call: adds coins to an account, so that coin pay can succeed. */
    public synchronized void credit(String userName, double coins) {
        mAccounts.get(userName).coin += coins;
    }

    /** A push message, as the push command (54010) answers it. */
    public synchronized void addPushMessage(JSONObject message) {
        mPushMessages.add(message);
    }

    /** The last role report (55011) entry, or null. */
    public synchronized JSONObject lastRole() {
        return mLastRole;
    }

    /** The last order info (57010) entry, or null. */
    public synchronized JSONObject lastOrder() {
        return mLastOrder;
    }

    /** Forgets accounts, push messages, the last role and the last order. */
    public synchronized void reset() {
        mAccounts.clear();
        mPushMessages.clear();
        mLastRole = null;
        mLastOrder = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        synchronized (this) {
            body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String rawQuery) {
        try {
            Map<String, String> query = new HashMap<>();
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            String jsonParams = URLDecoder.decode(query.get("jsonParams"), StandardCharsets.UTF_8);
            JSONArray entries = new JSONArray(jsonParams);
            // An entry's own keys replace the common ones, so gameId may stand in the entry.
            String gameId = query.containsKey("gameId") ? query.get("gameId")
                    : entries.getJSONObject(0).optString("gameId");
            String signature = md5("gameId=" + gameId + "channelId=" + query.get("channelId")
                    + "jsonParams=" + jsonParams + "gameKey=" + mAppKey);
            if (!signature.equals(query.get("signature"))) {
                return new JSONObject().put("message", "signature error").toString();
            }
            JSONArray replies = new JSONArray();
            for (int i = 0; i < entries.length(); i++) {
                replies.put(reply(entries.getJSONObject(i)));
            }
            return replies.toString();
        } catch (Exception e) {
            return "{\"message\":\"bad request: " + e.getClass().getSimpleName() + "\"}";
        }
    }

    private JSONObject reply(JSONObject entry) throws Exception {
        int api = entry.getInt("api");
        JSONObject reply = new JSONObject().put("api", api).put("code", 1).put("message", "ok");
        String userName = entry.optString("userName");
        Account account = mAccounts.get(userName);
        switch (api) {
            case 50013: // register
                String newPassword = decrypt(entry.getString("password"));
                if (userName.isEmpty() || newPassword.isEmpty()) {
                    return fail(reply, "user name and password are required");
                }
                if (account != null) {
                    return fail(reply, "account exists");
                }
                account = new Account();
                account.userId = String.valueOf(10000 + mAccounts.size());
                account.password = newPassword;
                mAccounts.put(userName, account);
                return signIn(reply, userName, account, 1);
            case 50011: // login
                if (account == null || !account.password.equals(decrypt(entry.getString("password")))) {
                    return fail(reply, "wrong user name or password");
                }
                return signIn(reply, userName, account, 0);
            case 51012: // coin pay
                if (account == null || !account.token.equals(decrypt(entry.getString("token")))) {
                    return fail(reply, "invalid token");
                }
                double cost = entry.getInt("money") / 100.0;
                if (account.coin < cost) {
                    return fail(reply, "insufficient coins");
                }
                account.coin -= cost;
                return reply.put("data", new JSONObject().put("coin", account.coin));
            case 57010: // order info: an order is made only for a game order id
                mLastOrder = entry;
                String gameOrderId = entry.getString("gameOrderId");
                if (entry.getInt("money") <= 0) {
                    return fail(reply, "invalid money");
                }
                JSONObject data = new JSONObject()
                        .put("payInfo", "money=" + entry.getInt("money") + "&gameOrderId=" + gameOrderId)
                        .put("penetrate", entry.optString("penetrate"));
                if (!gameOrderId.isEmpty()) {
                    data.put("orderId", "SO" + (++mSeq)).put("mark", "sourceType=" + entry.optString("sourceType"));
                }
                return reply.put("data", data);
            case 54010: // push messages
                return reply.put("data", new JSONArray(mPushMessages));
            case 55011: // role report
                mLastRole = entry;
                return reply;
            default:
                return fail(reply, "unknown api " + api);
        }
    }

    private static JSONObject fail(JSONObject reply, String message) throws JSONException {
        return reply.put("code", 0).put("message", message);
    }

    private static JSONObject signIn(JSONObject reply, String userName, Account account, int firstRegister)
            throws Exception {
        account.token = UUID.randomUUID().toString();
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        return reply.put("data", new JSONObject()
                .put("userId", account.userId)
                .put("userName", userName)
                .put("nickName", userName)
                .put("token", account.token)
                .put("gameToken", md5(account.userId + account.token))
                .put("coin", account.coin)
                .put("firstRegisterStatus", firstRegister)
                .put("systemTime", now)
                .put("unixTime", now)
                .put("identityVerify", 1));
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
