/*
 * Shows one picture full screen, given as a file path or http URL in the "filestr" extra. The
 * image is decoded into the app-wide memory cache under "BigView": on the main thread for a local
 * file, or on a new thread for a URL. Message 1 is then posted to mHandler, which shows the image
 * and attaches PhotoViewAttacher for zooming. The rotate button redraws the cached original at
 * steps of 90 degrees and caches the rotated copy as "bitmap"+angle. The delete button returns
 * RESULT_OK with return_ok "-1". When the activity finishes, the attacher and all these cache
 * entries are released.
 */
package com.galvetia.wztrq.views.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import application.WzrqApplication;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import utils.DrawPad.BitmapUtil;

import widget.WaitDialog;
import widget.photoview.PhotoView;
import widget.photoview.PhotoViewAttacher;

/**
 * 查看大图界面
 */
public class BigViewActivity extends BaseActivity{
    /**
     * Formats the tap position as two percentages and the tapped view's id, or 0 when the view is
     * null.
     */
    static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %% Y:%.2f %% ID: %d";
    static final String SCALE_TOAST_STRING = "Scaled to: %.2ff";

    private PhotoViewAttacher mAttacher;
    private PhotoView mImageView;

    private Toast mCurrentToast;
    private Matrix mCurrentDisplayMatrix = null;
    
    private Button rotate_btn;
    private Button delete_btn;
    private TextView status_bar_tv;
    
    private String fileStr = "";
    private boolean picUrlFromNet = false;//是否为网络图片
	private String paperstatus = "-1";
    /**
     * 图片加载完成后显示
     */
	public Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			//图片已加载
			case 1:
				WaitDialog.cancel();
				mImageView.setImageBitmap(WzrqApplication.getBitmapFromMemoryCache("BigView"));
				mAttacher = new PhotoViewAttacher(mImageView);
				break;
			default:break;
			}
			super.handleMessage(msg);
		}
		
	};
	// 当前旋转角度
	int rotation = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_view);
        status_bar_tv = (TextView)findViewById(R.id.status_bar_tv);
        setStatusBar(status_bar_tv,R.color.theme_color);
        
        mImageView = (PhotoView) findViewById(R.id.iv_photo);
        rotate_btn= (Button)findViewById(R.id.rotate_btn);
        rotate_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
    			rotateImage();
			}
		});
        delete_btn = (Button) findViewById(R.id.delete_btn);
        // Read again from the same intent further down, which overwrites this value.
        paperstatus = getIntent().getStringExtra("paperstatus");
        delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent mIntent = new Intent();
				 mIntent.putExtra("return_ok","-1");
                 // Only signals the caller through the "return_ok" extra; nothing is removed here.
                 setResult(RESULT_OK, mIntent);
				 finish();
			}
		});
        
        
        Intent intent = getIntent();
		
        if(intent!=null){
        	fileStr=intent.getStringExtra("filestr");
    		//判断是否为网络图片
    		if(fileStr!=null&&fileStr.contains("http")){
    			picUrlFromNet=true;
    		}else{
    			picUrlFromNet=false;
    		}
    		paperstatus =intent.getStringExtra("paperstatus");
    		
        	// A null or empty filestr loads nothing and shows no wait dialog.
        	if(fileStr!=null&&!fileStr.equals("")){
        		WaitDialog.show(this);
        		if(!picUrlFromNet){//本地
        			// The local decode blocks the main thread until it finishes; the handler then
        			// displays the image.
        			WzrqApplication.addBitmapToMemoryCache("BigView", BitmapUtil.decodeSampledBitmapFromFile(fileStr));//发送bitmap至cache
        			mHandler.sendEmptyMessage(1);
        		}else{//网络
                	Thread thread  = new Thread(new Runnable() {
                			@Override
                			public void run() {
                				WzrqApplication.addBitmapToMemoryCache("BigView", BitmapUtil.decodeSampledBitmapFromUrl(fileStr));//发送bitmap至cache
                				mHandler.sendEmptyMessage(1);
                			}
                	});
                	thread.start();
        		}
        	}
        }
    }
    
	
    /**
     * 返回
     * @param v
     */
    public void back(View v){
    	finish();
    }
  //旋转图片角度
  	private void rotateImage() {
  		// The angle cycles 0, 90, 180, 270. A fourth tap reaches 360, which resets it to 0 and
  		// shows the unrotated original.
  		rotation += 90;	
  		if (rotation == 360) {rotation = 0;}
  		// Each rotation starts from the cached original with the total angle, not from the
  		// previous rotated copy. Any exception is only logged.
  		try {mImageView.setImageBitmap(getBitmap(rotation,WzrqApplication.getBitmapFromMemoryCache("BigView")));} catch (Exception ex) {ex.printStackTrace();}
  	}	

  	// 获取旋转过的Bitmap
  	private Bitmap getBitmap(int degree, Bitmap bitmap) {
  		// Degree 0 returns the bitmap passed in unchanged and leaves the cache alone.
  		if (degree != 0) {
  			// 清除旋转后的缓存
  			WzrqApplication.removeBitmapToMemoryCache("bitmap90");
  			WzrqApplication.removeBitmapToMemoryCache("bitmap180");
  			WzrqApplication.removeBitmapToMemoryCache("bitmap270");
  			try {
  				Matrix matrix = new Matrix();
  				matrix.postRotate(degree);
  				Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
  				WzrqApplication.addBitmapToMemoryCache("bitmap"+degree, temp);
  				bitmap = temp;
  			} catch (OutOfMemoryError e) {
  				// If memory runs out while creating the rotated copy, the app's default bitmap is
  				// shown instead.
  				bitmap = WzrqApplication.getDefaultBitmap();
  			}
  		}
  		return bitmap;
  	}
  	@Override
  	protected void onPause() {
  		super.onPause();
  		// Cleanup happens only when the activity is truly finishing and the image was shown
  		// (mAttacher is set by handler message 1); an ordinary pause keeps everything.
  		if (this.isFinishing() && mAttacher != null) {
  			mAttacher.cleanup();
  			WzrqApplication.removeBitmapToMemoryCache("BigView");
  			WzrqApplication.removeBitmapToMemoryCache("bitmap90");
  			WzrqApplication.removeBitmapToMemoryCache("bitmap180");
  			WzrqApplication.removeBitmapToMemoryCache("bitmap270");
  		}
  	}
  	private void showToast(CharSequence text) {
        // Cancelling the previous toast keeps rapid taps from queuing messages.
        if (null != mCurrentToast) {
            mCurrentToast.cancel();
        }

        mCurrentToast = Toast.makeText(BigViewActivity.this, text, Toast.LENGTH_SHORT);
        mCurrentToast.show();
    }
  	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            // The tap coordinates are scaled by 100 for display as percentages, e.g. 0.25 becomes
            // 25.00.
            float xPercentage = x * 100f;
            float yPercentage = y * 100f;
            showToast(String.format(PHOTO_TAP_TOAST_STRING, xPercentage, yPercentage, view == null ? 0 : view.getId()));
        }
    }

}
