package utils.HttpUtil;

/**
 * Description :请求回调接口
 */
public interface RequestListener {

    /**
     * 访问成功处理逻辑
     *
     * @param response ResponseOwn
     */
    void onRequestSuccess(ResponseOwn response);

    /**
     * 访问失败处理逻辑
     *
     * @param error ResponseOwn
     */
    void onRequestError(ResponseOwn error);
}
