package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * Description :图片解码、缓存查找与 Base64 编码
 */
public class ImageUtil {

    /**
     * 在 ImageLoader 的内存缓存、再在磁盘缓存里找 url 对应的图片；都没有时返回 null，
     * 由调用方再用 ImageLoader 去加载。
     */
    public static Bitmap getBitmapFormCache(String url, ImgOption option) {
        if (url == null || url.equals("") || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        ImageLoader loader = ImageLoader.getInstance();
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
        for (Bitmap bitmap : cached) {
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        File file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
        if (file == null) {
            return null;
        }
        return getBitmapFromFile(file.getAbsolutePath(), option.getImg_W(), option.getImg_H(), 1);
    }

    /**
     * 按 reqWidth x reqHeight 缩小采样读入本地图片；minSampleSize 为最小的采样倍数。
     * 文件不存在或无法解码时返回 null。
     */
    public static Bitmap getBitmapFromFile(String path, int reqWidth, int reqHeight, int minSampleSize) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = Math.max(Math.max(minSampleSize, 1),
                calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把本地图片缩到不超过 width x height（保持比例），压成 JPEG 后做 Base64；读不到图片时返回 ""。
     */
    public static String getBase64StrFromImageFileBySize(String path, int width, int height) {
        Bitmap bitmap = getBitmapFromFile(path, width, height, 1);
        if (bitmap == null) {
            return "";
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 不小于目标宽高的最大 2 的幂采样倍数
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
