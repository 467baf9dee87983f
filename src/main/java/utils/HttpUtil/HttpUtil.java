package utils.HttpUtil;

import java.util.Map;

/**
 * Description :请求参数组装
 */
public class HttpUtil {

    /**
     * Adds the method name to the caller's own map and returns that same map, so keys the caller
     * puts in afterwards are still sent.
     */
    public static Map<String, String> combParams(String method, Map<String, String> data) {
        data.put("method", method);
        return data;
    }
}
