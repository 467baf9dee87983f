/*
 * Shows one information item: the id from the launching Intent is sent to the info endpoint. When
 * the reply's echoCode is "0000", the returned title fills the header text and the returned
 * content HTML is rendered in the WebView. onCreate must read the id in initData before initView,
 * because initView ends by firing the request that uses it. A wait dialog covers the request and
 * is dismissed in both the success and the error callback.
 */
package com.galvetia.wztrq.views.business;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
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

public class InformationDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView information_title_tv;
	private WebView information_webview;
	private String id;
	private Button back_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_detail);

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
		information_title_tv = (TextView) findViewById(R.id.information_title_tv);
		information_webview = (WebView) findViewById(R.id.information_webview);
		TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv,R.color.theme_color);
		info();
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		// Only responses tagged "info" are handled here; a JSON parse failure is only logged,
		// which leaves the title and page empty.
		if(response.requestTag.toString().equals("info")){
			String dataStr = response.responseString;
			JSONObject json;
			try {
				json = new JSONObject(dataStr);
				JSONObject dataJson = json.optJSONObject("data");
				String echoCode = json.optString("echoCode");
				// Any echoCode other than "0000" shows a failure toast. On success, getString
				// throws JSONException when title or content is missing, and the catch below only
				// logs it.
				if (echoCode.equals("0000")) {
					String title = dataJson.getString("title");
					String content = dataJson.getString("content");
					information_title_tv.setText(title);
					webViewSet(information_webview, content);
				}else {
					ToastUtil.showShort(InformationDetailActivity.this, "获取数据失败!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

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
	 * Renders an HTML string with JavaScript enabled. Links opened from the page load inside the
	 * same WebView, because shouldOverrideUrlLoading loads the URL itself and returns true.
	 */
	private void webViewSet(WebView webview, String customHtml){
		WebSettings webSettings = webview.getSettings();
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webview.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);//这种写法可以正确解码，含 # 或 % 的 HTML 也能正常显示
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	/**
	 * Builds the request parameters through HttpUtil.combParams with the "info" name and sends
	 * them under RequestTag.info, the tag onRequestSuccess later checks as "info"; the wait dialog
	 * is shown right after sending.
	 */
	private void info(){
		Map<String, String> dataParams = new HashMap<String, String>();
		Map<String, String> params = HttpUtil.combParams("info", dataParams);
		dataParams.put("id", id);
		requestHandler.sendHttpRequestWithParam("http://www.service.example/api/other/info", params, RequestTag.info);
		WaitDialog.show(InformationDetailActivity.this);
	}
}
