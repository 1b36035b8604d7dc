/*
 * Caches the app's package name and label in static fields, looking each up through PackageManager
 * only while StringUtil.isEmpty reports the cached value as empty. A NameNotFoundException is
 * swallowed, so the cache stays unset and the next call asks again. init fills both caches in one
 * call.
 */
package com.cydator.sdk.server;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cydator.text.StringUtil;

public class AppInfoProvider {
    private static String cachedLabel = "";
    private static String cachedPkgName = "";

    public static String getLabel(Context context) {
        if (StringUtil.isEmpty(cachedLabel)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                cachedLabel = packageManager.getApplicationLabel(appInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {}
        }

        return cachedLabel;
    }

    public static String getPkgName(Context context) {
        if (StringUtil.isEmpty(cachedPkgName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                cachedPkgName = packageManager.getPackageInfo(context.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {}
        }

        return cachedPkgName;
    }

    public static void init(Context context) {
        getPkgName(context);
        getLabel(context);
    }
}
