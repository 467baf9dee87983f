/*
 * Shows the settings screen, opens the about, change-password and update screens, and logs the
 * user out. The logout button sends a "logout" request and shows a wait dialog, which
 * onRequestSuccess or onRequestError closes. On a successful reply the cached user, the stored
 * login map and the saved name and password are cleared, screenBack is set to
 * MainActivity.MAIN_LL, and result code 1 is returned before the screen finishes.
 */
package com.galvetia.wztrq.views.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.WzrqApplication;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.MainActivity;
import com.galvetia.wztrq.views.business.AboutUsActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ObjectHandlerUtil;
import utils.ToastUtil;

import widget.WaitDialog;

/**
 * 设置界面
 * 
 * 
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {
	public static final int ABOUT_US_LL = R.id.about_us_ll;
	private LinearLayout about_us_ll;
	private LinearLayout set_up_ll;
	private LinearLayout update_ll;
	private Button login_out_btn;
	private Button back_btn;
	private MainActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up);
		initView();
	}

	private void initView() {
		login_out_btn = (Button) findViewById(R.id.login_out_btn);
		login_out_btn.setOnClickListener(this);
		about_us_ll = (LinearLayout) findViewById(R.id.about_us_ll);
		about_us_ll.setOnClickListener(this);
		set_up_ll = (LinearLayout) findViewById(R.id.set_up_ll);
		set_up_ll.setOnClickListener(this);
		update_ll = (LinearLayout) findViewById(R.id.update_ll);
		update_ll.setOnClickListener(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			finish();
			}
		});
		TextView status_bar_tv= (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv, R.color.theme_color);
		mainActivity = new MainActivity();
	}

	/**
	 * Only the logout tag is handled here; any other successful reply just closes the wait dialog.
	 */
	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		if (response.requestTag.toString().equals("logout")) {
			String dataStr = response.responseString;
			JSONObject jobj;
			try {
				jobj = new JSONObject(dataStr);
				if (jobj.optString("echoCode").equals("0000")) {
					// 退出登录成功
					WzrqApplication.loginUser = null;
					ObjectHandlerUtil.putHashMap(context, "logininfo", null);
					// Clears the name and password that login requests read back from
					// PreferencesUtil.
					PreferencesUtil.putStringContent("name", null);
					PreferencesUtil.putStringContent("password", null);
					WzrqApplication.screenBack = MainActivity.MAIN_LL;
					// Result code 1 is set so the screen that started this one can react to the
					// logout.
					setResult(1);
					finish();
				} else {
					// On a non-0000 echoCode the user stays logged in and only a toast is shown.
					ToastUtil.showShort(this, "退出登录失败!");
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
		case R.id.about_us_ll:
			Intent aboutUsIntent = new Intent(SetUpActivity.this, AboutUsActivity.class);
			startActivity(aboutUsIntent);
			break;
		case R.id.set_up_ll:
			Intent changePasswordIntent = new Intent(SetUpActivity.this, ChangePasswordActivity.class);
			startActivity(changePasswordIntent);
			break;
		case R.id.update_ll:
			Intent updateIntent = new Intent(SetUpActivity.this, UpdateActivity.class);
			startActivity(updateIntent);
			break;
		case R.id.login_out_btn:
			loginOut();
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void loginOut() {
		// The logout request carries no fields of its own; combParams adds the logout action name.
		Map<String, String> dataParams = new HashMap<String, String>();
		Map<String, String> params = HttpUtil.combParams("logout",dataParams);
		requestHandler.sendHttpRequestWithParam("http://www.app-service.example/api/user/logout",
				params, RequestTag.logout);
		WaitDialog.show(this);
	}
}
