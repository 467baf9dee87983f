/*
 * Sets up process-wide state when the app starts and exposes it through static fields and methods.
 * onCreate stores the application context and creates the storage folders. It then sizes memory
 * caches from the heap limit, measures the screen, configures the image loader and crash handler,
 * reads the auto-load preference and Wi-Fi state, and starts the location import service when
 * needed. Most static helpers read context, so they work only after onCreate has run. The class
 * also keeps a lazily built network request queue, two placeholder bitmaps, the logged-in user
 * cached from storage, and a string-keyed bitmap memory cache.
 */
package application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.MainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import model.Model;
import model.UserModel;

import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.xutils.x;

import service.GetLocationService;

import utils.CrashHandlerUtils.CustomCrashHandler;
import utils.DeviceUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.ObjectHandlerUtil;
import utils.ToastUtil;

import widget.MyLifecycleHandler;

@SuppressLint("NewApi")
public class WzrqApplication extends Application {
    /**
     * Set to the Application itself in onCreate and null before that; the static helpers that
     * decode resources, read stored data or build the request queue all go through it.
     */
    public static Context context;
    private static LruCache<String, Bitmap> mMemoryCache;
    /**
     * Byte budget, one third of the heap limit; mMemoryCache and the image loader's memory cache
     * each get the full amount.
     */
    private static int cacheSize;

    public static Bitmap defaultBitmap = null;
    public static Bitmap errorBitmap = null;

    public static List<Model> subjects;
    /**
     * 是否自动加载
     */
    public static boolean autoLoad = true;
    /**
     * 是否为wifi环境
     */
    public static boolean isWifi = false;
    /**
     * 手机串号
     */
    public static String IMEI = "";

    /**
     * 是否可全屏
     */
    public static boolean isCanFullScreen = true;

    public static final String ROOTDIRPATH = "/wzrq/";

    public static final String IMG_PATH = "/wzrq/image/";

    public static final String APK_PATH = "/wzrq/update/";

    public static final String FILE = "/wzrq/file/";

    public static final String CRASH_PATH = "/wzrq/crash/";

    public static final String VIDEO_PATH = "/wzrq/video/";

    public static final String CACHE_PATH = "/wzrq/cache/";

    public static int screenBack = MainActivity.MAIN_LL;

    // 保存文件路径
    public static String FilePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + FILE;
    public static int deviceWidth;
    public static int dialogWidth;
    public static int deviceHeight;
    public static int statusBarHeight;

    private static AbstractHttpClient mHttpClient;

    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: getPhoneInfo, the preference reads and the Wi-Fi check below all use
        // this static context.
        context = this;
        // From API 19 (KitKat) on, the translucent status bar flag that BaseActivity sets is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){//4.4及以上系统支持状态栏透明
            isCanFullScreen=true;
        }else{
            isCanFullScreen=false;
        }

        //创建基本目录
        createRootDirectory();

        // The heap limit in bytes; a 192 MiB limit gives a cacheSize of 64 MiB. It has to be set
        // before initImageLoader and the LruCache below, which both read it.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        cacheSize = maxMemory/3;
        getPhoneInfo();

        initImageLoader(getApplicationContext());

        CustomCrashHandler mCustomCrashHandler = CustomCrashHandler.getInstance();
        mCustomCrashHandler.setCustomCrashHanler(getApplicationContext());

        // sizeOf counts bytes, so cacheSize caps the total bitmap bytes rather than the number of
        // entries; a 480 x 800 ARGB_8888 bitmap counts 1,536,000.
        mMemoryCache = new LruCache<String,Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }};

        // Only a non-blank stored value replaces the default true; Boolean.parseBoolean gives true
        // only for "true" in any letter case, so any other text turns auto-load off.
        String isAuto = PreferencesUtil.getStringByKey(context, "auto_load");
        if(isAuto != null && !isAuto.trim().equals("")){
            autoLoad = Boolean.parseBoolean(isAuto);
        }

        // Checked once at startup; the field keeps this value until other code assigns it.
        isWifi = DeviceUtil.isWifiConnected(context);

        x.Ext.init(this);


        //监听所有的Activity是否处于前台运行状态
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());

        // 省市区数据只导入一次：GetLocationService 导入完成时写 initProvinceIsOk = "true"
        if (!"true".equals(PreferencesUtil.getStringByKey(context, "initProvinceIsOk"))) {
            startService(new Intent(this, GetLocationService.class));
        }
    }

    /**
     * 创建根目录
     */
    private void createRootDirectory(){
        // Each path is the external storage root plus a constant; java.io.File collapses the
        // repeated slashes, and mkdirs also creates the /wzrq/ parent when it is missing.
        File file=new File(Environment.getExternalStorageDirectory()+"//"+ROOTDIRPATH+"/");
        if(!file.exists()||!file.isDirectory()){
            file.mkdirs();
        }
        file=new File(Environment.getExternalStorageDirectory()+"//"+IMG_PATH+"/");
        if(!file.exists()||!file.isDirectory()){
            file.mkdirs();
        }
        file=new File(Environment.getExternalStorageDirectory()+"//"+CRASH_PATH+"/");
        if(!file.exists()||!file.isDirectory()){
            file.mkdirs();
        }
        file=new File(Environment.getExternalStorageDirectory()+"//"+VIDEO_PATH+"/");
        if(!file.exists()||!file.isDirectory()){
            file.mkdirs();
        }
        file=new File(Environment.getExternalStorageDirectory()+"//"+FILE+"/");
        if(!file.exists()||!file.isDirectory()){
            file.mkdirs();
        }
        file=new File(Environment.getExternalStorageDirectory()+"//"+CACHE_PATH+"/");
        if(!file.exists()||!file.isDirectory()){
            file.mkdirs();
        }


    }


    /**
     * 获取屏幕信息
     */
    private void getPhoneInfo(){
        // Any exception while measuring resets width, height and status bar height to 0. Callers
        // must cope with 0. dialogWidth keeps whatever it already held; a refused telephony call
        // leaves IMEI as it was and the measures as measured.
        try{
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm=new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            deviceWidth = dm.widthPixels;
            // Dialogs are 90 pixels narrower than the screen: a 1080-pixel-wide display gives 990.
            dialogWidth = deviceWidth - 90;
            deviceHeight = dm.heightPixels;
            statusBarHeight=DeviceUtil.getStatusBarHeight(context);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try{
                // getDeviceId may also return null when no identifier is available, which then
                // replaces the empty default.
                IMEI = tm.getDeviceId();
            }catch(SecurityException ex){
                // 没有读取手机状态的权限（Android 10 起普通应用都没有）
            }
        }catch(Exception ex){
            deviceWidth = 0;
            deviceHeight = 0;
            statusBarHeight=0;
            ToastUtil.showShort(context, "获取屏幕宽高或者通知栏出错");
        }
    }

    public static Context getContext(){
        return context;
    }

    public static Bitmap getDefaultBitmap(){
        // Decoded lazily on first use and again whenever a caller has recycled the shared
        // instance; every caller gets the same Bitmap object.
        if(defaultBitmap == null || defaultBitmap.isRecycled()){
            defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_nopicture);
        }
        return defaultBitmap;
    }

    public static Bitmap getErrorBitmap(){
        // Same lazy, re-decode-if-recycled pattern as getDefaultBitmap, using the error picture.
        if(errorBitmap == null || errorBitmap.isRecycled()){
            errorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_errpicture);
        }
        return errorBitmap;
    }

    /**
     * 初始化imageloader
     */
    public static void initImageLoader(Context context) {
        // Reads cacheSize, so it must run after onCreate has set that value.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, CACHE_PATH);
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // Decoded images kept in memory are limited to 480 x 800, three threads load images, and
        // LIFO serves the most recently requested image first; disk files under cacheDir are named
        // by the MD5 of their URI.
        ImageLoaderConfiguration config = //
                builder.memoryCacheExtraOptions(480, 800) // max width, max height
                .threadPoolSize(3) // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(cacheSize))
                .memoryCacheSize(cacheSize)
                .diskCacheSize(80 * 1024*1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) //缓存的文件数量
                .diskCache(new UnlimitedDiskCache(cacheDir))//自定义缓存路径
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(//
                        new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout(5秒),
                // readTimeout(30秒)超时时间
                .build();
        // ImageLoader is a singleton; it must be initialised before any image is displayed through
        // it.
        ImageLoader.getInstance().init(config);

    }

    /**
     * Cached copy of the stored login; null until getUserInfo loads it, and null again after
     * setUserInfoToNull.
     */
    public static UserModel loginUser;

    /**
     * Returns the cached user when present; otherwise it rebuilds the user from the map stored
     * under "logininfo" and caches it, or returns null when nothing is stored.
     */
    public static UserModel getUserInfo(){
        if(loginUser != null){
            return loginUser;
        }
        HashMap<String, Object> hso = ObjectHandlerUtil.getHashMap(context, "logininfo");
        if(hso == null){
            return null;
        }
        loginUser = UserModel.initWithMap(hso);
        return loginUser;
    }

    public static HashMap<String,Object> getUserInfoHashMap(){
        // Reads storage on every call and does not touch loginUser, so after the stored map
        // changes it can differ from getUserInfo's cached copy.
        HashMap<String,Object> hso = ObjectHandlerUtil.getHashMap(context, "logininfo");
        if(hso == null){
            return null;
        }

        return hso;
    }

    /**
     * Clears both the cache and the stored map, so the next getUserInfo reads storage again
     * instead of returning the old user.
     */
    public static void setUserInfoToNull(){
        loginUser = null;
        ObjectHandlerUtil.putHashMap(context, "logininfo",null);
    }



    public static RequestQueue getRequestQueue() {
        // Built on the first call and reused afterwards; it needs context, so it can only be
        // called after onCreate.
        if(requestQueue == null){
            // A pooled connection manager: the queue's dispatcher threads share this one client.
            mHttpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
            requestQueue = Volley.newRequestQueue(context, new HttpClientStack(mHttpClient));
        }
        return requestQueue;
    }

    /**
     * 从缓存内存中读取缓存的图片
     */
    public static Bitmap getBitmapFromMemoryCache(String key){
        return mMemoryCache.get(key);
    }

    /**
     * 将图片加入到缓存内存中
     */
    public static void addBitmapToMemoryCache(String key,Bitmap bitmap){
        // Null keys or bitmaps are ignored and an existing entry is kept, so the first bitmap
        // stored under a key wins; the lookup also marks that entry as most recently used.
        if(key != null && bitmap != null && getBitmapFromMemoryCache(key) == null){
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 将图片从缓存内存中移除
     */
    public static void removeBitmapToMemoryCache(String key){
        if(key != null){
            // The removed bitmap is recycled, so no view or caller still holding it may draw it
            // afterwards; System.gc only asks the runtime to collect.
            Bitmap bitmap = mMemoryCache.remove(key);
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
                System.gc();
            }
        }
    }
}
