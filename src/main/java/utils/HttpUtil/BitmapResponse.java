/*
 * Holds a loaded bitmap with the URL it was requested from and the view meant to show it, all in
 * public mutable fields.
 */
package utils.HttpUtil;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Description :图片请求响应体
 */
public class BitmapResponse {

    public Bitmap bitmap;//图片
    public String url;//请求路径
    public View view;//对应view

    /**
     * Leaves all three fields null until the caller assigns them.
     */
    public BitmapResponse() {
    }

    public BitmapResponse(Bitmap bitmap, String url, View view) {
        this.bitmap = bitmap;
        this.url = url;
        this.view = view;
    }
}
