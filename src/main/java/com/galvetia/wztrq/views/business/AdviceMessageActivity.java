/*
 * Sends a text message to the server as a feedback form. Tapping sure_btn trims the input, rejects
 * an empty result with a toast, and otherwise posts it as "content" under method "addadvice" while
 * a wait dialog shows. On reply, echoCode "0000" shows a success toast and closes the screen. Any
 * other code shows the server's echoDes text and keeps the input for another try.
 */
package com.galvetia.wztrq.views.business;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 *留言Activity
 */

public class AdviceMessageActivity extends BaseActivity implements View.OnClickListener{
	private Button back_btn;
	private Button sure_btn;
	private EditText message_et;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice_message);
		initView();

	}
	private void initView() {
		sure_btn = (Button) findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(this);
		message_et = (EditText) findViewById(R.id.message_et);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv,R.color.theme_color);
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		// Only "addadvice" replies are processed; a JSON parse failure is logged and the screen
		// stays open.
		if(response.requestTag.toString().equals("addadvice")){
			String dataStr = response.responseString;
			try{
				JSONObject total = new JSONObject(dataStr);
				String echoCode = total.optString("echoCode");
				String echoDes = total.optString("echoDes");
				if(echoCode.equals("0000")){
					ToastUtil.showShort(this, "留言成功");
					finish();
				}else{
					// optString yields an empty string when echoDes is absent, so an empty toast
					// can appear.
					ToastUtil.showShort(this, echoDes);
				}
				
			}catch(JSONException e){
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
		case R.id.sure_btn:
			String content = message_et.getText().toString().trim();
			// Input of only spaces trims to "" and is rejected here, so no request is sent.
			if(content == null || "".equals(content)){
				ToastUtil.showShort(context, "留言为必填！");
			}else{
				//确定提交
				Map<String, String> dataParams = new HashMap<String, String>();
				dataParams.put("content", content);

				Map<String, String> params = HttpUtil.combParams("addadvice", dataParams);
				requestHandler.sendHttpRequestWithParam("http://www.app.example/api/other/addadvice", params, RequestTag.addadvice);
				WaitDialog.show(AdviceMessageActivity.this);
			}
			break;
		default:
			break;
		}
	}

}
