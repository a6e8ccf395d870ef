/*
 * Resolves resource IDs by name across a list of package names instead of through compile-time R
 * references. init stores the context and seeds the list with the app's own package, and
 * addPackageName appends further packages. getId tries each package in insertion order and returns
 * the first non-zero ID. getStyleable scans each package's generated R$styleable class by
 * reflection. The nested drawable class resolves its IDs when the class is first loaded, so init
 * must run before that.
 */
package com.brivivia.supersdk.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 资源名称帮助类
 *
 */
public final class Rx {

    /**
     * Null until the first init; addPackageName called earlier throws NullPointerException.
     */
    private static ArrayList<String> sPackageNames;

    /**
     * Its Resources are used for every lookup; each later init call replaces it.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
        // Repeated init keeps the existing list, so packages added earlier survive and only the
        // context is swapped.
        if (sPackageNames == null) {
            sPackageNames = new ArrayList<String>();
            sPackageNames.add(context.getPackageName());
        }
    }

    public static void addPackageName(String packageName) {
        sPackageNames.add(packageName);
    }

    /**
     * 按资源名和类型在已登记的包名中查找资源ID
     *
     * @return 0或资源id
     */
    private static int getId(String resName, String className) {
        // The first registered package wins, so the app's own package is checked before any added
        // one; 0 means no package has the resource.
        for (String pkgName : sPackageNames) {
            int id = sContext.getResources().getIdentifier(resName, className,pkgName);
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    private static final Object getStyleable(String name) {

        for (String pkgName : sPackageNames) {
            try {
                // A package without a generated R$styleable class throws; the empty catch then
                // moves on to the next package.
                Class r = Class.forName(pkgName + ".R$styleable");
                if (r != null) {
                    Field[] fs = r.getFields();
                    for (Field f : fs) {
                        if (f.getName().equals(name)) {
                            // Styleable fields are static, hence get(null); the value is returned
                            // boxed as an Object.
                            return f.get(null);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static final class drawable {

        /**
         * Evaluated once when the drawable class loads, so packages added afterwards do not change
         * these IDs. If init has not run yet, the class fails to initialise.
         */
        public static int cd_float_button_logo = Rx.getId("cd_float_button_logo", "drawable");
        public static int cd_float_action_button_bg = Rx.getId("cd_float_action_button_bg", "drawable");

    }
}
