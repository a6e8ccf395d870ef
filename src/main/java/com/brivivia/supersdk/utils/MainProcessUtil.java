/*
 * Decides whether the calling code runs in the app's main process by comparing the current process
 * name with the package name. On API 28 and up the name comes from Application.getProcessName.
 * Below that it is read by reflection from the framework's ActivityThread object. That object is
 * located by trying a static field, then a static method, then a field of the Application's
 * loaded-APK object. Every reflective step catches its exceptions and yields null or an empty
 * string, so a failure makes isMainProcess return false rather than throw.
 */
package com.brivivia.supersdk.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 主进程判断工具类
 */
public class MainProcessUtil {

    /**
     * 判断是否是主进程<br>
     */
    public static boolean isMainProcess(Context context) {
        // Stays false for a null context or an unreadable name. The match must be exact: package
        // "pkg" with process "pkg:push" gives false, so secondary processes are never reported as
        // main.
        boolean result = false;

        if (context != null) {
            String currentProcessName = getProcessName(context);
            // An empty name, which the reflective path returns on any failure, is treated as not
            // the main process.
            if (!TextUtils.isEmpty(currentProcessName) && currentProcessName.equals(context.getPackageName())) {
                result = true;
            }
        }

        return result;
    }


    /**
     * 获取当前进程名
     */
    @SuppressLint("NewApi")
    public static String getProcessName(Context context) {
        // Application.getProcessName exists only from API 28, which is why the NewApi lint is
        // suppressed on this method; older devices take the reflective path.
        if (Build.VERSION.SDK_INT < 28) {
            return getProcessNameByReflect(context);
        } else {
            return Application.getProcessName();
        }
    }

    private static String getProcessNameByReflect(Context context) {
        Object activityThread = getActivityThread(context);
        // Empty string is the failure value: returned when no ActivityThread was found or the
        // invocation throws.
        String processName = "";

        if (activityThread == null) {
            return processName;
        }

        try {
            Method getProcessName = activityThread.getClass().getMethod("currentProcessName");
            getProcessName.setAccessible(true);
            processName = (String) getProcessName.invoke(activityThread);
        } catch (final Exception e) {
        }

        return processName;
    }

    private static Object getActivityThread(Context context) {
        // Fallbacks are tried in order, and each returns null on failure so the next one gets a
        // chance; null is returned only if all three fail.
        Object currentActivityThread = getActivityThreadInActivityThreadStaticField();
        if (currentActivityThread == null) {
            currentActivityThread = getActivityThreadInActivityThreadStaticMethod();
        }

        if (currentActivityThread == null) {
            currentActivityThread = getActivityThreadInLoadedApkField(context);
        }
        return currentActivityThread;
    }

    private static Object getActivityThreadInActivityThreadStaticField() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field sCurrentActivityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            sCurrentActivityThreadField.setAccessible(true);
            // Static field, so no instance is passed to get.
            return sCurrentActivityThreadField.get(null);
        } catch (final Exception e) {
            return null;
        }
    }

    private static Object getActivityThreadInActivityThreadStaticMethod() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            // Static method, so invoke takes a null receiver.
            return currentActivityThreadMethod.invoke(null);
        } catch (final Exception e) {
            return null;
        }
    }

    private static Object getActivityThreadInLoadedApkField(Context context) {
        try {
            Field mLoadedApkField = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            // Reading this field requires the context to be an Application instance; any other
            // Context makes get throw, and the catch turns that into null.
            Object mLoadedApk = mLoadedApkField.get(context);
            Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            return mActivityThreadField.get(mLoadedApk);
        } catch (Exception e) {
            return null;
        }
    }

}
