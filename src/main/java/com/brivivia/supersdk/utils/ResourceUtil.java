/*
 * Reads a text resource, either from the assets folder or by raw resource ID, into a single
 * String. Both methods read line by line and join the lines with no separators, so a file
 * containing "a\nb" comes back as "ab". They return null for a null context, an empty asset path,
 * or an IOException, and they close their readers in finally either way.
 */
package com.brivivia.supersdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResourceUtil {

    public static String getFileFromAssets(Context context, String assetsPath) {
        String result = null;
        // Null is returned up front rather than letting the asset lookup fail later.
        if (context == null || TextUtils.isEmpty(assetsPath)) {
            return result;
        }
        InputStreamReader isr = null;
        BufferedReader br = null;
        StringBuilder builder = new StringBuilder("");
        try {
            // Assets are decoded explicitly as UTF-8.
            isr = new InputStreamReader(context.getResources()
                    .getAssets().open(assetsPath), "utf-8");
            br = new BufferedReader(isr);
            String line;
            // readLine strips line terminators, and the lines are appended back to back.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }

            // The result is set only after a complete read, so an IOException part way through
            // yields null rather than partial text.
            result = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Covers the case where the InputStreamReader opened but the BufferedReader was never
            // created. Otherwise closing br has already closed isr, and this second close has no
            // further effect.
            if (isr != null) {
                try {
                    isr.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static String getFileFromRaw(Context context, int rawId) {
        String result = null;
        if (context == null) {
            return result;
        }
        InputStreamReader isr = null;
        BufferedReader br = null;
        StringBuilder builder = new StringBuilder();
        try {
            // No charset is given, so the platform default is used, which is UTF-8 on Android. An
            // unknown rawId throws Resources.NotFoundException, which is not an IOException and so
            // propagates to the caller.
            isr = new InputStreamReader(context.getResources().openRawResource(rawId));
            String readLine;
            br = new BufferedReader(isr);
            while ((readLine = br.readLine()) != null) {
                builder.append(readLine);
            }

            result = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
