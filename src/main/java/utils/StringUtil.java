package utils;

import java.util.regex.Pattern;

/**
 * Description :字符串校验与格式化
 */
public class StringUtil {

    /** 大陆手机号：1 开头的 11 位数字，第二位 3-9 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 时间显示为 yyyy-MM-dd HH:mm：服务器给的 "yyyy-MM-dd HH:mm:ss" 去掉秒，其余原样返回。
     */
    public static String timeFormatChange(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        return t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}.*") ? t.substring(0, 16) : t;
    }
}
