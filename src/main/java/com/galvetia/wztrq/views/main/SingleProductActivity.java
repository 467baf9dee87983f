/*
 * Shows one product, fetched by the id passed in the Intent, and lets a logged-in user reserve it
 * through a dialog. onCreate reads the id and image options before it builds the views, because
 * initView calls info(), which sends that id. The info reply fills in the text fields, the image
 * and the HTML introduction. It also rebinds the submit button so that it opens the reservation
 * dialog, or LoginActivity when no user is stored. The dialog's buttons route back to onClick,
 * whose submit case checks the phone number and posts an order. A successful order reply dismisses
 * the dialog and clears the phone and note fields.
 */
package com.galvetia.wztrq.views.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import application.WzrqApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import model.ProtuctModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.StringUtil;
import utils.ToastUtil;
import utils.UilUtil;

import widget.WaitDialog;
import widget.wheelwidget.BindDialog;

/**
 * 类描述：单个产品页面
 */
public class SingleProductActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText name, username, phone, note;
	private Button backBtn, regist_submit_btn, dialogOK;
	private TextView dialogCancel;
	private ImageView product_img;
	private WebView webview;
	private TextView product_shapesize, product_price, product_installsize,
			product_name;
	private ImageView img;
	/**
	 * id is the key received from the Intent. productId is the id that comes back in the info
	 * reply, and it is the one sent with an order.
	 */
	private String productId, id, productname, pictureUrl;
	DisplayImageOptions options;
	private int screenWidth;
	private ProtuctModel pModel;
	/**
	 * Created on the first showDialog and reused after that. The dialog fields name, username,
	 * phone and note stay null until then.
	 */
	private BindDialog mDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_product);
		initData();
		initView();
	}

	private void initData() {
		id = getIntent().getStringExtra("id");
		options = UilUtil.getOptions(true);
	}

	private void initView() {

		product_img = (ImageView) findViewById(R.id.product_img);
		product_name = (TextView) findViewById(R.id.product_name);
		product_price = (TextView) findViewById(R.id.product_price);
		product_shapesize = (TextView) findViewById(R.id.product_shapesize);
		product_installsize = (TextView) findViewById(R.id.product_installsize);
		webview = (WebView) findViewById(R.id.product_introduce);
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		regist_submit_btn = (Button) findViewById(R.id.regist_submit_btn);
		// This listener is replaced once info succeeds. Until then, clicks reach onClick, which
		// has no case for this button and does nothing.
		regist_submit_btn.setOnClickListener(this);
		TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv, R.color.theme_color);
		info();
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {

		WaitDialog.cancel();
		if (response.requestTag.toString().equals("info")) {

			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				// optJSONObject returns null when "data" is absent or is not an object.
				JSONObject dataJson = json.optJSONObject("data");
				if (json.optString("echoCode").equals("0000")) {
					productId = dataJson.optString("id");
					productname = dataJson.optString("name");
					product_name.setText(productname);
					String shapeSize = dataJson.optString("shapeSize");
					product_shapesize.setText(shapeSize);
					String price = dataJson.optString("price");
					product_price.setText(price);
					String installSize = dataJson.optString("installSize");
					product_installsize.setText(installSize);
					String introduction = dataJson.optString("introduction");
					pictureUrl = dataJson.optString("pictureUrl");
					ImageLoader.getInstance().displayImage(pictureUrl,
							product_img, options);
					webViewSet(webview, introduction);
					// Bound only after the product loads, so a reservation always has productname
					// and productId set.
					regist_submit_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A null user info is treated as not logged in, and the user is sent
							// to the login screen instead.
							if (WzrqApplication.getUserInfo() != null) {
								showDialog();
							} else {
								Intent login = new Intent(
										SingleProductActivity.this,
										LoginActivity.class);
								startActivity(login);
							}
						}

					});
				} else {
					ToastUtil.showShort(this, "获取数据失败!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (response.requestTag.toString().equals("order")) {
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				if (json.optString("echoCode").equals("0000")) {
					ToastUtil.showShort(this, "预定成功!");
					mDialog.dismiss();
					// Only phone and note are cleared, so the next showDialog reuses the dialog
					// with name and username still filled in.
					phone.setText("");
					note.setText("");
				} else {
					ToastUtil.showShort(this, "预定失败!");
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
		// Also serves the dialog's submit and cancel buttons, because showDialog registers this
		// activity as their listener.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.cancel_tv:
			mDialog.dismiss();
			break;
		case R.id.submit_btn:
			// An empty trimmed phone number shows one toast. Otherwise StringUtil.checkPhone
			// decides whether the format is accepted.
			if (phone.getText().toString().trim() != null
					&& !phone.getText().toString().trim().equals("")) {
				if (StringUtil.checkPhone(phone.getText().toString().trim())) {
					Map<String, String> dataParams = new HashMap<String, String>();
					dataParams.put("productId", productId);
					dataParams.put("userId",
							"" + WzrqApplication.getUserInfo().userid);
					dataParams.put("userName", username.getText().toString()
							.trim());
					dataParams.put("telephoneNum", phone.getText().toString()
							.trim());
					dataParams.put("remark", note.getText().toString().trim());
					Map<String, String> params = HttpUtil.combParams("order",
							dataParams);
					requestHandler.sendHttpRequestWithParam(
							"http://www.shop.example/api/product/order", params, RequestTag.order);
					WaitDialog.show(this);
				} else {
					ToastUtil.showShort(this, "手机号格式错误");
				}
			} else {
				ToastUtil.showShort(this, "手机号不能为空");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * webview 设置
	 * 
	 * @param webview
	 * @param customHtml
	 */
	private void webViewSet(WebView webview, String customHtml) {
		WebSettings webSettings = webview.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		String mimeType = "text/html";
		String encoding = "utf-8";
		// The introduction is loaded as inline HTML with a null base URL and a null history URL.
		webview.loadDataWithBaseURL(null, customHtml, mimeType, encoding, null);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 显示预定对话框
	 */
	private void showDialog() {
		// The first call builds the dialog, shows it, and then looks up and fills its views. Later
		// calls only show it again, keeping any text left from before.
		if (mDialog == null) {
			mDialog = new BindDialog(SingleProductActivity.this, R.style.MyDialog,
					R.layout.reservation_dialog, true);
			mDialog.show();
			dialogOK = (Button) mDialog.findViewById(R.id.submit_btn);
			dialogCancel = (TextView) mDialog.findViewById(R.id.cancel_tv);
			name = (EditText) mDialog.findViewById(R.id.reservation_name_et);
			// The product name is shown for reference and cannot be edited.
			name.setText(productname);
			name.setEnabled(false);
			username = (EditText) mDialog.findViewById(R.id.user_name_et);
			// Name and phone are filled in from the stored user when those values exist.
			if (WzrqApplication.getUserInfo().name != null) {
				username.setText(WzrqApplication.getUserInfo().name);
			}
			note = (EditText) mDialog.findViewById(R.id.reservation_note_et);
			phone = (EditText) mDialog.findViewById(R.id.reservation_phone_et);
			if (WzrqApplication.getUserInfo().mobilephone != null) {
				phone.setText(WzrqApplication.getUserInfo().mobilephone);
			}
			dialogOK.setOnClickListener(this);
			dialogCancel.setOnClickListener(this);
		} else {
			mDialog.show();
		}
	}

	/**
	 * Requests details for the id taken from the Intent; the reply is handled by the "info" branch
	 * of onRequestSuccess.
	 */
	private void info() {
		Map<String, String> dataParams = new HashMap<String, String>();
		Map<String, String> params = HttpUtil.combParams("info", dataParams);
		dataParams.put("id", id);
		requestHandler.sendHttpRequestWithParam(
				"http://www.shop.example/api/product/info", params, RequestTag.info);
		WaitDialog.show(this);
	}
}
