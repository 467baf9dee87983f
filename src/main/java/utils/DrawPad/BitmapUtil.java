package utils.DrawPad;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import utils.ImageUtil;

/**
 * Description :大图查看用的图片读取，按屏幕大小采样，避免整张原图进内存
 */
public class BitmapUtil {

    /**
     * 读本地图片文件，按屏幕宽高采样
     */
    public static Bitmap decodeSampledBitmapFromFile(String path) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return ImageUtil.getBitmapFromFile(path, dm.widthPixels, dm.heightPixels, 1);
    }

    /**
     * 下载网络图片（经 ImageLoader 的磁盘缓存），按屏幕宽高采样；须在子线程调用，失败时返回 null。
     * 结果不进 ImageLoader 的内存缓存，调用方可以自行回收。
     */
    public static Bitmap decodeSampledBitmapFromUrl(String url) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        return ImageLoader.getInstance().loadImageSync(url, new ImageSize(dm.widthPixels, dm.heightPixels), options);
    }
}
