/*
 * Lets a logged-in user change the password and then forces a new login. getChangePassword checks
 * the three fields locally, comparing the old password with the one kept in preferences, and sends
 * changePwd. When that reply reports success, loginOut sends logout, and the logout reply clears
 * the stored login state and opens LoginActivity. Both replies arrive through onRequestSuccess and
 * are told apart by their request tag.
 */
package com.galvetia.wztrq.views.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import application.WzrqApplication;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.MainActivity;
import com.galvetia.wztrq.views.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.NullUtil;
import utils.ObjectHandlerUtil;
import utils.ToastUtil;

import widget.WaitDialog;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backBtn;
	private Button okBtn;
	private EditText old_secret_et;
	private EditText new_secret_et;
	private EditText sure_secret_et;
	private String old_secret_et_str;
	private String new_secret_et_str;
	private String sure_secret_et_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		this.initView();
	}

	private void initView() {
		TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv, R.color.theme_color);
		backBtn = (Button) findViewById(R.id.back_btn);
		okBtn = (Button) findViewById(R.id.ok_btn);
		old_secret_et = (EditText) findViewById(R.id.old_secret_et);
		new_secret_et = (EditText) findViewById(R.id.new_secret_et);
		sure_secret_et = (EditText) findViewById(R.id.sure_secret_et);

		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		if (response.requestTag.toString().equals("changePwd")) {
			// This reply is read from response.data, and echoCode is taken as a number with 0
			// meaning success; the logout branch instead parses the raw response string and
			// expects the string "0000".
			String dataStr = response.data.toString();
			try {
				JSONObject json = new JSONObject(dataStr);
				int echoCode = json.getInt("echoCode");
				if (echoCode == 0) {
					ToastUtil.showShort(ChangePasswordActivity.this, "密码修改成功，请重新登录!");
					// A successful change is followed at once by a logout request, so the session
					// opened with the old password ends.
					loginOut();			

				} else {
					String echoDes = json.getString("echoDes");
					ToastUtil.showShort(ChangePasswordActivity.this, echoDes);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (response.requestTag.toString().equals("logout")) {
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);

				String echoCode = json.optString("echoCode");
				if (echoCode.equals("0000")) {
					// Clears the in-memory user, the saved login map and the stored name and
					// password, so nothing from this login remains available.
					WzrqApplication.loginUser = null;
					ObjectHandlerUtil.putHashMap(context, "logininfo",
							null);
					PreferencesUtil.putStringContent("name", null);
					PreferencesUtil.putStringContent("password", null);
					// screenBack is set before the login screen opens, and this activity finishes
					// so that Back does not return to it.
					WzrqApplication.screenBack = MainActivity.MAIN_LL;
					Intent in = new Intent(ChangePasswordActivity.this,
							LoginActivity.class);
					startActivity(in);
					finish();

				} else
					ToastUtil.showShort(ChangePasswordActivity.this, "退出登录失败!");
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
		case R.id.back_btn:
			finish();
			break;
		case R.id.ok_btn:
			getChangePassword();
			break;
		default:
			break;
		}
	}

	public void getChangePassword() {
		
		// Inputs are trimmed first, so a value of only spaces counts as empty.
		old_secret_et_str = old_secret_et.getText().toString().trim();
		new_secret_et_str = new_secret_et.getText().toString().trim();
		sure_secret_et_str = sure_secret_et.getText().toString().trim();
		// Checks run in this order, and only the first failing one shows its message: old empty,
		// old not equal to the stored password, new empty, confirmation empty, new and
		// confirmation different.
		if (NullUtil.isNullOrEmpty(old_secret_et_str)) {
			Toast.makeText(ChangePasswordActivity.this, "旧密码不能为空", Toast.LENGTH_SHORT).show();			
			return;
		}
		// The typed old password must match the stored one exactly; on a mismatch the chain ends
		// after the toast and nothing is sent.
		if (!PreferencesUtil.getStringByKey("password").equals(old_secret_et_str)) {
			Toast.makeText(ChangePasswordActivity.this, "旧密码输入错误", Toast.LENGTH_SHORT).show();
		}
		else if (NullUtil.isNullOrEmpty(new_secret_et_str)) {			
			ToastUtil.showShort(this, "新密码不能为空");
			return;
		}
		else
		if (NullUtil.isNullOrEmpty(sure_secret_et_str)) {			
			ToastUtil.showShort(this, "确认密码不能为空");
			return;
		}
		else
		
		if (!new_secret_et_str.equals(sure_secret_et_str)) {			
			ToastUtil.showShort(this, "两次输入的密码不一致");
			return;
		}
		else {
			// Only the old and new passwords are sent; the confirmation is checked here and
			// nowhere else.
			WaitDialog.show(ChangePasswordActivity.this);
			Map<String, String> dataParams = new HashMap<String, String>();
			dataParams.put("oldPwd", old_secret_et_str);
			dataParams.put("newPwd", new_secret_et_str);
			Map<String, String> params = HttpUtil.combParams(
					"changePwd", dataParams);
			requestHandler.sendHttpRequestWithParam(
					"https://www.app.example/api/user/changePwd", params,
					RequestTag.changePwd);
		}

	}

	/**
	 * Sends an empty logout request; the wait dialog stays up until the logout reply or an error
	 * arrives.
	 */
	private void loginOut() {		
		Map<String, String> dataParams = new HashMap<String, String>();
		Map<String, String> params = HttpUtil.combParams("logout",
				dataParams);
		requestHandler.sendHttpRequestWithParam(
				"http://www.app.example/api/user/logout", params, RequestTag.logout);
		WaitDialog.show(ChangePasswordActivity.this);
	}

}
