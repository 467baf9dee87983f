/*
 * Builds Universal Image Loader DisplayImageOptions presets that differ in placeholder images,
 * corner radius, bitmap format and load delay. Each call builds a new object. Every preset caches
 * in memory and on disk and uses ImageScaleType.NONE, so images are not scaled.
 */
package utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.galvetia.wztrq.R;

public class UilUtil {  
  
    /** 
     * 带加载中、无URI、加载失败占位图，内存及磁盘缓存，圆角为3的图片显示配置 
     */  
    public static DisplayImageOptions getOptions() {  
        // RGB_565 uses 2 bytes per pixel with no alpha. Loading starts after a 100 ms delay, and
        // corners are rounded with radius 3.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_loading)  
                .showImageForEmptyUri(R.drawable.pic_nopicture).showImageOnFail(R.drawable.pic_errpicture)  
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)  
                .displayer(new RoundedBitmapDisplayer(3)).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)  
                .build();  
  
        return options;  
    }
    
    /** 
     * 无圆角、加载前不重置ImageView的图片显示配置 
     */  
    public static DisplayImageOptions getStandardOptions() {  
        // There is no loading placeholder, no rounded displayer and no delay, and the previous
        // image stays visible while the new one loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.pic_nopicture)  
                .showImageOnFail(R.drawable.pic_errpicture).resetViewBeforeLoading(false)  
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)  
                .bitmapConfig(Bitmap.Config.RGB_565)  
                .build();  
  
        return options;  
    } 
    
    
    /** 
     * @param b 为true时无URI显示spic，否则显示tpic
     * @param radius 圆角半径
     */ 
    public static DisplayImageOptions getOptions(boolean b,int radius) {
    	// Only the empty-URI image depends on b. The radius goes straight to
    	// RoundedBitmapDisplayer, so a radius of 3 with b false differs from getOptions() only in
    	// the empty-URI image.
    	int emptyUriImage = b==true?R.drawable.spic:R.drawable.tpic;
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_loading)  
                .showImageForEmptyUri(emptyUriImage).showImageOnFail(R.drawable.pic_errpicture)  
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)  
                .displayer(new RoundedBitmapDisplayer(radius)).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)  
                .build();  
  
        return options;  
    }  
    
	/**
	 * With speciel true the result equals getOptions(). With false, pic_errpicture is shown for an
	 * empty URI as well as on failure.
	 */
	public static DisplayImageOptions getOptions(boolean speciel) {  
        int emptyUriImage = speciel==true?R.drawable.pic_nopicture:R.drawable.pic_errpicture;
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_loading)  
                    .showImageForEmptyUri(emptyUriImage).showImageOnFail(R.drawable.pic_errpicture)  
                    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)  
                    .displayer(new RoundedBitmapDisplayer(3)).bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)  
                    .build();  
      
            return options; 
        }
  
    /** 
     * 上传用的图片显示配置：失败时显示上传占位图，使用ARGB_8888 
     */  
    public static DisplayImageOptions getOptionsForUpData() {  
        // ARGB_8888 keeps alpha at 4 bytes per pixel, twice the memory of the RGB_565 presets.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_loading)  
                .showImageForEmptyUri(R.drawable.pic_nopicture).showImageOnFail(R.drawable.pic_uploading)  
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)  
                .displayer(new RoundedBitmapDisplayer(3)).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)  
                .build();  
  
        return options;  
    }
    
}
