/*
 * Shows a QR code image downloaded from the server.
 */
package com.galvetia.wztrq.views.business;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import utils.UilUtil;

/**
 * initData runs at the end of initView, after qr_img has been found, so the image loader always
 * has a target view.
 */
public class QrDownloadActivity extends BaseActivity implements View.OnClickListener {
    DisplayImageOptions options;
    private ImageView qr_img;
    private Button back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_download);
        initView();
    }

    private void initData() {
        // The image is loaded asynchronously by Universal Image Loader into qr_img, using the
        // option set that UilUtil.getOptions builds for true.
        options = UilUtil.getOptions(true);
        String url = "http://gas.example"+ "/app/app_downlond.png";
        ImageLoader.getInstance().displayImage(url, qr_img, options);
    }

    private void initView() {
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qr_img = (ImageView) findViewById(R.id.qr_img);
        TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
        setStatusBar(status_bar_tv, R.color.theme_color);
        initData();
    }

}
