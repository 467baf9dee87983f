/*
 * Reads and writes string values in one private preferences file named "wzrq", either through the
 * application-wide context or through a context the caller passes in.
 */
package utils.HttpUtil;

import android.content.Context;
import android.content.SharedPreferences;

import application.WzrqApplication;

public class PreferencesUtil {
    public static void putStringContent(String key, String value) {
        SharedPreferences sp = WzrqApplication.context.getSharedPreferences("wzrq", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes to disk before returning, and its success result is ignored here.
        editor.commit();// 这里记得要提交
    }

    /**
     * Returns null when the key has never been stored.
     */
    public static String getStringByKey(Context context, String key) {
        return context.getSharedPreferences("wzrq", Context.MODE_PRIVATE).getString(key, null);
    }

    public static String getStringByKey(String key) {
        // Relies on WzrqApplication.context being set before this is called.
        return WzrqApplication.context.getSharedPreferences("wzrq", Context.MODE_PRIVATE).getString(key, null);
    }
}
