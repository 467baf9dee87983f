/*
 * Shows a toast with the given text for a long or short duration in the passed Context.
 */
package utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 显示时间长的提示。
	 */
	public static void showLong(Context activity, String info) {
		Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示时间短的提示。
	 */
	public static void showShort(Context activity, String info) {
		Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
	}
}
