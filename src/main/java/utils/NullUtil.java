/*
 * Repeats ModelUtil's three map accessors with identical behavior and adds an empty-string check.
 */
package utils;

import java.util.Map;

/**
 * 如果值为空的话，返回 "" 字符串类型;负数类型
 */
public class NullUtil {

	/**
	 * 是否为空.
	 * 
	 * @return 为空，或者等于“”，值为true,否则为false
	 */
	public static boolean isNullOrEmpty(String str) {
		// Only null and "" count as empty; whitespace such as " " returns false.
		boolean isNull = true;
		if (str != null && !str.equals("")) {
			isNull = false;
		}
		return isNull;
	}

	/**
	 * 获取int值,如果值为空的话，获取 -1 负数类型
	 */
	public static int getIntValue(Map<String, Object> maps, String key) {
		int returnvalue = -1;
		Object value = maps.get(key);
		if (value != null) {
			try {
				// For example, "3.5" fails parseInt, so the result is -1 rather than 3.
				returnvalue = Integer.parseInt((String) value);
			} catch (NumberFormatException e) {
			}
		}
		return returnvalue;
	}

	/**
	 * 获取float值,如果值为空的话，获取 -1 负数类型
	 */
	public static float getFloatValue(Map<String, Object> maps, String key) {
		float returnvalue = -1;
		Object value = maps.get(key);
		if (value != null) {
			try {
				// For example, "3.5" gives 3.5f, while unparsable text leaves -1.
				returnvalue = Float.parseFloat((String) value);
			} catch (NumberFormatException e) {
			}
		}
		return returnvalue;
	}

	/**
	 * 获取String值，如果值为空的话，获取""字符串
	 */
	public static String getStringValue(Map<String, Object> maps, String key) {
		String returnvalue = "";
		Object value = maps.get(key);
		if (value == null) {
		} else {
			returnvalue = (String) value;
			// The text "Null" or "NULL" also becomes "".
			if ("null".equalsIgnoreCase(returnvalue)) {
				returnvalue = "";
			}
		}
		return returnvalue;
	}

}
