/*
 * Holds the server base address. requestUrl ends with "?" so that query parameters can follow.
 */
package com.brivivia.supersdk.state;

/**
 * 服务器地址
 */
public class ServerUrls {
    private static boolean enabled = false;
    private static final String baseUrl = "https://sdk.rh.vendor.example";
    public static final String requestUrl = baseUrl + "/?";
}
