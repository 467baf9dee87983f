/*
 * Lets a user set a new password for the account whose userId arrived in the launching Intent.
 * initView reads that id and wires the buttons, and the submit button runs checkPassword.
 * checkPassword checks both fields on the device and only then sends a setPwd request and shows a
 * wait dialog. Both response callbacks close that dialog. On success the user is sent to
 * LoginActivity and this screen finishes.
 */
package com.galvetia.wztrq.views.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.NullUtil;
import utils.ToastUtil;

import widget.WaitDialog;

/**
 * 类描述：重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private Button registSubmitBtn, backBtn;
	private EditText passwordET, truePasswordET;
	private View halfview;
	/**
	 * Editable buffers backing the two input fields, so calling toString on them at click time
	 * reads whatever the user has typed by then.
	 */
	private Editable passwordEditable, truePasswordEditable;
	private String password_str, true_password_str, userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initView();
	};

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		// One callback receives every request this activity sends, so the tag picks out the setPwd
		// reply.
		if (response.requestTag.toString().equals("setPwd")) {
			String dataStr = response.responseString;
			try {
				JSONObject total = new JSONObject(dataStr);
				// Only an echoCode of "0000" counts as success; a missing echoCode gives ""
				// through optString and shows the failure toast.
				if (total.optString("echoCode").equals("0000")) {
					ToastUtil.showShort(this, "重置密码成功");
					Intent in = new Intent(this, LoginActivity.class);
					startActivity(in);
					finish();
				} else {
					ToastUtil.showShort(this, "重置密码失败");
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON is only logged, with no toast shown.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestError(ResponseOwn response) {
		WaitDialog.cancel();
		super.onRequestError(response);
	}
	private void initView() {
		// userId is null if the extra is absent, and it is sent in that state.
		userId = getIntent().getStringExtra("userId");
		passwordET = (EditText) findViewById(R.id.regist_password_et);
		truePasswordET = (EditText) findViewById(R.id.true_regist_password_et);
		registSubmitBtn = (Button) findViewById(R.id.regist_submit_btn);
		backBtn = (Button) findViewById(R.id.back_btn);
		registSubmitBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		passwordEditable = passwordET.getEditableText();
		truePasswordEditable = truePasswordET.getEditableText();
		TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv, R.color.theme_color);
		halfview = findViewById(R.id.halfview);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_submit_btn:
			checkPassword();
			break;

		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}

	}

	
	private void checkPassword() {

		// Checks run in order and stop at the first failure. Whitespace-only input counts as
		// empty, and the comparison is made after trimming, so "abc " and " abc" match.
		if (NullUtil.isNullOrEmpty(passwordEditable.toString().trim())) {
			Toast.makeText(ResetPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (NullUtil.isNullOrEmpty(truePasswordEditable.toString()
				.trim())) {
			Toast.makeText(ResetPasswordActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (!truePasswordEditable.toString().trim()
				.equals(passwordEditable.toString().trim())) {
			Toast.makeText(ResetPasswordActivity.this, "两次输入的密码不一致",
					Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> dataParams = new HashMap<String, String>();
			dataParams.put("userId", userId);
			// The trimmed text is what gets sent, so spaces at either end never become part of the
			// new password.
			dataParams.put("newPwd", passwordEditable.toString().trim());
			Map<String, String> params = HttpUtil.combParams("setPwd",
					dataParams);
			requestHandler.sendHttpRequestWithParam(
					"https://www.shop.example/api/user/setPwd", params,
					RequestTag.setPwd);
			WaitDialog.show(this);
		}

	}

}
