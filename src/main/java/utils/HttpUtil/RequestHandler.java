package utils.HttpUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import application.WzrqApplication;
import utils.JsonParseUtil;

/**
 * Description :请求处理，经 WzrqApplication 的请求队列以表单 POST 发送，回调在主线程
 */
public class RequestHandler {

    public RequestListener listener;

    public void sendHttpRequestWithParam(String url, Map<String, String> params, final RequestTag tag) {
        final Map<String, String> body = new HashMap<String, String>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Volley can't encode a null value: it goes as "", and the server answers with its own message
            body.put(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, serverUrl(url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onRequestSuccess(parse(tag, response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ResponseOwn own = new ResponseOwn();
                        own.requestTag = tag;
                        own.errorMessage = error.getMessage();
                        listener.onRequestError(own);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return body;
            }
        };
        WzrqApplication.getRequestQueue().add(request);
    }

    /**
     * The preference "server" (e.g. http://127.0.0.1:8090) replaces the scheme, host and port of the
     * URL as written; its path and query are kept.
     */
    private static String serverUrl(String url) {
        String server = PreferencesUtil.getStringByKey("server");
        if (server == null || server.trim().equals("")) {
            return url;
        }
        URI uri = URI.create(url);
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return server.replaceAll("/+$", "") + uri.getRawPath() + query;
    }

    private static ResponseOwn parse(RequestTag tag, String body) {
        ResponseOwn own = new ResponseOwn();
        own.requestTag = tag;
        own.responseString = body;
        try {
            own.data = JsonParseUtil.parseJsonToCollect(body);
        } catch (Exception e) {
            own.data = new HashMap<String, Object>();
            own.errorMessage = "返回数据格式错误";
            return own;
        }
        own.requestSuccess = "0000".equals(own.data.get("echoCode"));
        own.errorMessage = (String) own.data.get("echoDes");
        return own;
    }
}
