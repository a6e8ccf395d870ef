/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters. The checked
 * missing-algorithm exception is rethrown as an IllegalStateException.
 */
package com.brivivia.supersdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 返回UTF-8字节的MD5，小写十六进制
     */
    public static String getMd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes in the range 0–255, so the byte -1 prints
                // as ff.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
