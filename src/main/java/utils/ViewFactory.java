package utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description :轮播图用的 ImageView
 */
public class ViewFactory {

    /**
     * 新建一个铺满的 ImageView，并用 ImageLoader 加载 url 的图片
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView, UilUtil.getOptions(true));
        return imageView;
    }
}
