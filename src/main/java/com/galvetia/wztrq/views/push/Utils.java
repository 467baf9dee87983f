/*
 * Static helpers: one reads a stored log string from preferences, the other reads an
 * application-level manifest meta-data entry by key. Both turn a missing value into a fixed
 * fallback instead of throwing.
 */
package com.galvetia.wztrq.views.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import utils.HttpUtil.PreferencesUtil;

/**
 * Description :推送用的小工具
 */
public class Utils {

    /** 推送日志的内存副本 */
    public static String logStringCache = "";

    /**
     * 读已保存的推送日志（偏好 "log_text"），没有时为 ""
     */
    public static String getLogText(Context context) {
        String text = PreferencesUtil.getStringByKey(context, "log_text");
        return text == null ? "" : text;
    }

    /**
     * 读 AndroidManifest 中 application 下 <meta-data android:name=metaKey> 的值，没有时为 null
     */
    public static String getMetaValue(Context context, String metaKey) {
        // Null arguments return null before any PackageManager call.
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            // The GET_META_DATA flag is what makes metaData get filled in on the returned
            // ApplicationInfo.
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(metaKey);
            // Non-string values, such as a numeric meta-data entry, are turned into text with
            // String.valueOf.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gives callers the same null as a missing key.
            return null;
        }
    }
}
