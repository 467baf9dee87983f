package utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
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
     * 时间显示为 yyyy-MM-dd HH:mm。服务器给的是毫秒（13 位）或秒（10 位）时间戳时换算，
     * 给的是 "yyyy-MM-dd HH:mm:ss" 一类文字时去掉秒，其余原样返回。
     */
    public static String timeFormatChange2(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        if (t.matches("\\d{10}|\\d{13}")) {
            long ms = Long.parseLong(t);
            if (t.length() == 10) {
                ms *= 1000;
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
        }
        if (t.matches("\\d{4}-\\d{2}-\\d{2}[ T]\\d{2}:\\d{2}:\\d{2}.*")) {
            return t.substring(0, 16).replace('T', ' ');
        }
        return t;
    }
}
