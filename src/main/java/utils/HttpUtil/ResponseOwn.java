package utils.HttpUtil;

import java.util.HashMap;

/**
 * Description :请求响应体
 */
public class ResponseOwn {

    public RequestTag requestTag;//请求标签
    public String responseString;//返回的原始字符串
    public HashMap<String, Object> data;//整个返回体解析后的集合
    public boolean requestSuccess;//echoCode 为 "0000"
    public String errorMessage;//echoDes，或请求失败的原因
}
