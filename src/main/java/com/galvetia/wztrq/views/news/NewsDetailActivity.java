/*
 * Reads the news id from the launching intent, sets up the views, then requests that item with the
 * detail tag while a wait dialog shows. The reply reaches onRequestSuccess, which closes the
 * dialog, builds a NewsModel from the data map and fills in title, date, source and the web view.
 * A failed or malformed reply only shows a toast, and request errors close the dialog and go on to
 * BaseActivity's handling.
 */
package com.galvetia.wztrq.views.news;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.HashMap;
import java.util.Map;

import model.NewsModel;

import utils.HtmlUtil;
import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.NullUtil;
import utils.ToastUtil;

import widget.WaitDialog;

/**
 * 资讯 / 公告详情：按 extra "id" 向服务器取一条资讯，显示标题、时间、来源和 HTML 正文
 */
public class NewsDetailActivity extends BaseActivity {

	private TextView news_title_tv;
	private TextView news_time_tv;
	private TextView news_xxly_tv;
	private WebView news_webview;
	private Button back_btn;
	private String id;
	private NewsModel news;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);

		// initData must run first, because initView ends by sending the request, which needs id.
		initData();
		initView();
	}

	private void initData() {
		id = getIntent().getStringExtra("id");
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		news_title_tv = (TextView) findViewById(R.id.news_title_tv);
		news_time_tv = (TextView) findViewById(R.id.news_time_tv);
		news_xxly_tv = (TextView) findViewById(R.id.news_xxly_tv);
		news_webview = (WebView) findViewById(R.id.news_webview);
		news_webview.getSettings().setDefaultTextEncodingName("utf-8");
		// Links tapped in the body load inside this WebView instead of opening another app.
		news_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv, R.color.theme_color);
		detail();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		// Only replies sent with the detail tag are handled here.
		if (response.requestTag.toString().equals("detail")) {
			Object data = response.data.get("data");
			// Both the success flag and map-shaped data are required; anything else goes to the
			// failure toast.
			if (response.requestSuccess && data instanceof Map) {
				news = NewsModel.initWithMap((Map<String, Object>) data);
				news_title_tv.setText(news.topic);
				news_time_tv.setText(news.newsDate);
				// A null or empty source leaves the line blank instead of showing the prefix
				// alone.
				news_xxly_tv.setText(NullUtil.isNullOrEmpty(news.xxly) ? "" : "来源：" + news.xxly);
				// 正文放进 assets 的 NewsRead.html 模板（字号 16）；loadDataWithBaseURL 不把正文当 URL 编码处理，含 # 或 % 的 HTML 也能正常显示
				news_webview.loadDataWithBaseURL(null, HtmlUtil.modifyHtmlContent(news.content, "16", this), "text/html", "utf-8", null);
			} else {
				ToastUtil.showShort(NewsDetailActivity.this, "获取数据失败!");
			}
		}
	}

	@Override
	public void onRequestError(ResponseOwn response) {
		WaitDialog.cancel();
		super.onRequestError(response);
	}

	private void detail() {
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("id", id);
		Map<String, String> params = HttpUtil.combParams("detail", dataParams);
		requestHandler.sendHttpRequestWithParam("http://www.citygas.example/api/news/detail", params, RequestTag.detail);
		// The dialog is shown right after sending; both the success and error callbacks cancel it.
		WaitDialog.show(NewsDetailActivity.this);
	}
}
