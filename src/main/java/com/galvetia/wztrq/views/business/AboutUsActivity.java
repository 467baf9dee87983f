/*
 * Shows the "about us" page. During onCreate, initView binds the views and then calls about(),
 * which posts an "aboutUs" request and shows a wait dialog. When the reply has echoCode "0000",
 * the title goes into a text view and the HTML content into a WebView with JavaScript off. Any
 * other code shows a failure toast. Success and error callbacks both close the wait dialog.
 */
package com.galvetia.wztrq.views.business;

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

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ToastUtil;

import widget.WaitDialog;

/**
 * 关于我们Activity
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{

	private Button back_btn;
	private TextView about_title_tv;
	private WebView about_webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_about_us);
		initData();
		// initView must run before the reply can arrive, because onRequestSuccess writes into
		// about_title_tv and about_webview.
		initView();
	}
	private void initData() {
		
	}
	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		about_title_tv = (TextView) findViewById(R.id.about_title_tv);
		about_webview = (WebView) findViewById(R.id.about_webview);
		TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv,R.color.theme_color);
		about();
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		// Only replies whose tag's string form is "aboutUs" are handled; others just close the
		// wait dialog.
		if(response.requestTag.toString().equals("aboutUs")){
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				JSONObject dataJson = json.optJSONObject("data");
				
				if(json.optString("echoCode").equals("0000")){
					// getString throws JSONException when title or content is missing. The catch
					// below logs it, and nothing is displayed.
					String title = dataJson.getString("title");
					String content = dataJson.getString("content");
					about_title_tv.setText(title);
					webViewSet(about_webview, content);
				}else{
					ToastUtil.showShort(this, "获取数据失败!");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 网络请求失败
	 */
	@Override
	public void onRequestError(ResponseOwn response) {
		WaitDialog.cancel();
		super.onRequestError(response);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	/**
	 * 在WebView中显示HTML内容
	 */
	private void webViewSet(WebView webview,String customHtml) {

		webview.getSettings().setDefaultTextEncodingName("utf-8");
		// 是否可执行js
		webview.getSettings().setJavaScriptEnabled(false);
		// With a null base URL, the HTML string itself is rendered, decoded as UTF-8.
		webview.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
		// 链接在当前WebView中打开
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	/**
	 * 获取关于我们资料
	 */
	private void about() {
			// The request carries no data fields, only the "aboutUs" method name added by
			// combParams.
			Map<String, String> dataParams = new HashMap<String, String>();
			Map<String, String> params = HttpUtil.combParams("aboutUs",
					dataParams);
			requestHandler.sendHttpRequestWithParam("http://www.app.example/api/other/aboutUs", params,
					RequestTag.aboutUs);
			WaitDialog.show(AboutUsActivity.this);
	}

}
