/*
 * Classifies the active network as a short string label: Wi-Fi, a mobile generation, "unknown" on
 * error, or empty when no network is active. The other methods derive their answers from that
 * label. getNetworkType asks ConnectivityManager for the active network and, when it is not Wi-Fi,
 * asks TelephonyManager for the radio subtype and buckets it. isNetworkAvailable tests for a
 * non-empty label, isWifiConnection for the Wi-Fi label, and isCmwap inspects the mobile network's
 * extra info only when the label is 2G. Nothing is cached, so each call queries the system
 * services again.
 */
package com.brivivia.supersdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * <br/>
 * 网络工具类 <br/>
 */
public class NetWorkUtil {

    /**
     * 网络类型
     */
    public static class NetworkType {
        public static final String WIFI = "wifi";
        public static final String UNKNOWN = "unknown";
        public static final String NET_CMWAP = "cmwap";
        public static final String NET_CMNET = "cmnet";
        public static final String NET_2G = "2G";
        public static final String NET_3G = "3G";
        public static final String NET_4G = "4G";
    }

    /**
     * All members are static, so the class is not meant to be instantiated.
     */
    private NetWorkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        // "".endsWith(x) is true only when x is empty. Any non-empty label therefore counts as
        // available, including "unknown" produced by an exception.
        return !"".endsWith(getNetworkType(context));
    }

    public static String getNetworkType(Context context) {
        // Empty string means no active network; getNetworkType never returns null.
        String type = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, which maps to
            // the empty label.
            NetworkInfo netinfo = cm.getActiveNetworkInfo();

            if (netinfo == null) {
                type = "";
            } else if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = NetworkType.WIFI;
            } else {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Every non-Wi-Fi active network reaches this branch, whatever its transport, and
                // is labelled from the telephony subtype.
                int nSubType = tm.getNetworkType();

                // Bucketing by subtype: EDGE gives 2G, HSPA gives 3G, and LTE gives 4G. Any other
                // value, including NETWORK_TYPE_UNKNOWN, falls through to 3G.
                if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                        || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                        || nSubType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || nSubType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    type = NetworkType.NET_2G;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSPA) {
                    type = NetworkType.NET_3G;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                    type = NetworkType.NET_4G;
                } else {
                    // 其他移动网络类型按 3G 处理
                    type = NetworkType.NET_3G;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, such as a null service or a failing telephony call, turns the result
            // into "unknown" instead of propagating.
            type = NetworkType.UNKNOWN;
        }

        return type;
    }

    public static boolean isCmwap(Context context) {
        boolean isCmwap = false;
        String apn = getNetworkType(context);
        // Only a 2G label is examined further; Wi-Fi, 3G, 4G, empty or unknown always give false.
        if (NetworkType.NET_2G.equals(apn)) {
            try {
                ConnectivityManager connectMgr = (ConnectivityManager) (context
                        .getSystemService(Context.CONNECTIVITY_SERVICE));
                if (connectMgr != null) {
                    NetworkInfo mobNetInfo = connectMgr
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (mobNetInfo != null && mobNetInfo.isConnected()) {
                        String netName = mobNetInfo.getExtraInfo();
                        // Case-insensitive match against "cmwap"; a null extra info string gives
                        // false.
                        if (netName != null
                                && NetworkType.NET_CMWAP.equalsIgnoreCase(netName)) {
                            isCmwap = true;
                        } else {
                            isCmwap = false;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while querying connectivity reports false.
                isCmwap = false;
            }
        }
        return isCmwap;
    }

    public static boolean isWifiConnection(Context context) {
        String type = getNetworkType(context);
        return NetworkType.WIFI.equals(type);
    }
}
