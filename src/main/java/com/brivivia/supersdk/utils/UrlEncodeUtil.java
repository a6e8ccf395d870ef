/*
 * Percent-encodes strings for URLs, replacing URLEncoder's form-style "+" for spaces with "%20".
 * Null or empty input gives an empty string. The two-argument form falls back to the one-argument
 * form when the charset name is unsupported.
 */
package com.brivivia.supersdk.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtil {


    public static String encode(String str) {
        String result;
        if (TextUtils.isEmpty(str)) {
            result = "";
        } else {
            // Uses the platform default charset. For "a b+c", URLEncoder gives "a+b%2Bc", and the
            // replace yields "a%20b%2Bc"; a literal plus is already %2B, so only spaces are
            // affected.
            result = URLEncoder.encode(str).replace("+", "%20");
        }
        return result;
    }


    public static String encode(String str, String enc) {
        String result;
        if (TextUtils.isEmpty(str)) {
            result = "";
        } else {
            try {
                result = URLEncoder.encode(str, enc).replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset name falls back to default-charset encoding instead of
                // failing.
                result = encode(str);
            }
        }
        return result;
    }
}
