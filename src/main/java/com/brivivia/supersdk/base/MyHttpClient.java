/*
 * Runs HTTP requests described by a RequestPackage using the Apache HttpClient. Each attempt
 * creates a new client and builds a GET or POST from the package's URL, parameters, settings and
 * headers. The finally block shuts down that client's connection manager. request hands the body
 * bytes to the ResponsePackage when the status is 200–206 and reports each failure through
 * onError. download streams the body to a listener in chunks, together with a progress percentage.
 */
package com.brivivia.supersdk.base;

import android.text.TextUtils;

import com.brivivia.supersdk.utils.LogUtil;

import java.io.BufferedInputStream;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求工具类
 */
public class MyHttpClient {

    private MyHttpClient() {
        // not called
    }

    public static void request(RequestPackage requestPackage,
                               ResponsePackage<Object> responsePackage) throws Exception {
        request(requestPackage, responsePackage, true);
    }

    /**
     * After any failed attempt, including a bad status, onError runs and count increases. Once
     * count reaches MAX_RETRY_NUM the exception is rethrown; otherwise the loop sleeps and repeats
     * while autoRetry holds. With the limit at 1, the first failure already rethrows. If autoRetry
     * is false and the limit is not reached, a failure returns normally, reported only through
     * onError.
     */
    public static void request(RequestPackage requestPackage,
                               ResponsePackage<Object> responsePackage, boolean autoRetry)
            throws Exception {
        int count = 0;
        do {
            HttpClient httpClient = null;
            HttpResponse httpResponse = null;
            try {
                httpClient = createHttpClient(requestPackage);
                final HttpUriRequest httpUriRequest = createHttpUriRequest(requestPackage);
                httpResponse = httpClient.execute(httpUriRequest);
                final int statusCode = httpResponse.getStatusLine().getStatusCode();
                // The body is read fully into memory before returning.
                if (statusCode >= 200 && statusCode <= 206) {
                    if (responsePackage != null) {
                        // 读取响应内容失败时不再重试
                        try {
                            responsePackage.setContent(EntityUtils.toByteArray(httpResponse
                                    .getEntity()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The return still runs finally, and the body has already been copied before
                    // the client is shut down.
                    return;
                } else {
                    throw new IllegalStateException("error statusCode(" + statusCode
                            + ")");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (responsePackage != null) {
                    try {
                        // Exceptions from onError are caught so they cannot replace the original
                        // exception that may be rethrown below.
                        responsePackage.onError(requestPackage, e.getMessage());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                count++;
                if (count >= MAX_RETRY_NUM) {
                    throw e;
                }
                try {
                    // An interrupt only ends the pause early; the loop then carries on.
                    Thread.sleep(RETRY_INTERVAL_TIME);
                } catch (InterruptedException ie) {
                    // donothing
                }
            } finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        } while (autoRetry && count < MAX_RETRY_NUM);
    }

    /**
     * Makes a single attempt and rethrows any failure after printing it; there is no onError. Each
     * read of up to 8192 bytes goes to the listener with the percentage so far. The same buffer is
     * refilled on the next read, so the listener has to consume the bytes before it returns.
     */
    public static void download(RequestPackage requestPackage, IDownloadListener downloadListener) throws Exception {
        HttpClient httpClient = null;
        BufferedInputStream is = null;
        try {
            httpClient = createHttpClient(requestPackage);
            final HttpUriRequest httpUriRequest = createHttpUriRequest(requestPackage);
            HttpResponse httpResponse = httpClient.execute(httpUriRequest);
            final int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode < 200 || statusCode > 206) {
                throw new IllegalStateException("error statusCode(" + statusCode
                        + ")");
            }
            long downloaded = 0;
            long contentLength = httpResponse.getEntity().getContentLength();
            is = new BufferedInputStream(httpResponse.getEntity().getContent());
            int len;
            byte[] buffer = new byte[8192];
            while ((len = is.read(buffer)) != -1) {
                downloaded += len;
                int percentage = 0;
                // An unknown length is reported as negative, which leaves percentage at 0. For
                // example, 4096 of 16384 bytes gives 25.
                if (contentLength > 0) {
                    percentage = (int) (((float) downloaded / (float) contentLength) * 100);
                }
                downloadListener.onProgressChanged(buffer, 0, len, percentage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Each call builds a new DefaultHttpClient and turns off expect-continue. A timeout setting,
     * when present, must be an Integer, or the cast throws.
     */
    private static HttpClient createHttpClient(RequestPackage requestPackage) {
        final HttpClient client = new DefaultHttpClient();
        final HttpParams params = client.getParams();
        params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
        Hashtable<String, Object> settings = requestPackage.getSettings();
        if (settings != null) {
            if (settings.containsKey("conn-timeout")) {
                HttpConnectionParams.setConnectionTimeout(params,
                        (Integer) settings.get("conn-timeout"));
            }
            if (settings.containsKey("socket-timeout")) {
                HttpConnectionParams.setSoTimeout(params,
                        (Integer) settings.get("socket-timeout"));
            }
        }
        return client;
    }

    /**
     * The query string is appended after "&" when the URL already contains "?", and after "?"
     * otherwise. For example, "h/?" plus "a=1" gives "h/?&a=1". A POST uses the bare URL and the
     * package's entity, although the parameters are still built. An empty URL is used as it is.
     */
    private static HttpUriRequest createHttpUriRequest(
            RequestPackage requestPackage) throws Exception {
        String url = requestPackage.getUrl();
        String params = requestPackage.getGetRequestParams();

        String requestUrl = url;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?"))
                requestUrl = new StringBuilder(url).append("&").append(params).toString();
            else
                requestUrl = new StringBuilder(url).append("?").append(params).toString();
        }

        LogUtil.debug(TAG, requestUrl);
        HttpUriRequest httpUriRequest = null;
        if (requestPackage.getRequestType() == RequestPackage.TYPE_GET) {
            httpUriRequest = new HttpGet(requestUrl);
        } else {
            httpUriRequest = new HttpPost(url);
            ((HttpPost) httpUriRequest).setEntity(requestPackage
                    .getPostRequestEntity());
        }
        Hashtable<String, Object> settings = requestPackage.getSettings();
        if (settings != null) {
            if (settings.containsKey("socket-timeout")) {
                HttpConnectionParams.setSoTimeout(
                        httpUriRequest.getParams(),
                        (Integer) settings.get("socket-timeout"));
            }
        }
        Hashtable<String, String> headers = requestPackage.getRequestHeaders();
        if (headers != null && headers.size() > 0) {
            // Package headers are copied except Connection and User-Agent, matched in any letter
            // case, because both are set below to fixed values.
            for (String name : headers.keySet()) {
                if ("Connection".equalsIgnoreCase(name)
                        || "User-Agent".equalsIgnoreCase(name)) {
                    continue;
                }
                httpUriRequest.setHeader(name, headers.get(name));
            }
        }
        httpUriRequest.setHeader("Connection", "Keep-Alive");
        httpUriRequest.setHeader("User-Agent", getUserAgent());
        return httpUriRequest;
    }

    public static String getUserAgent() {

        return "Android";
    }

    private final static String TAG = "MyHttpClient";
    /**
     * Attempt limit for request, checked with >= after each failure. The pause between attempts is
     * in milliseconds.
     */
    private static final int MAX_RETRY_NUM = 1;
    private static final int RETRY_INTERVAL_TIME = 1000;

    /**
     * Receives each chunk as buffer from offset for len bytes; download always passes offset 0.
     */
    public interface IDownloadListener {
        void onProgressChanged(byte[] buffer, int offset, int len, int percentage);
    }
}
