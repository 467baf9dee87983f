/*
 * Asks the server whether a newer app version exists and offers to open its download link.
 * initView wires the buttons and calls checkVersion, which sends the installed version code with
 * the tag getLastVersion. On code 0000, onRequestSuccess shows the new version name and
 * description, stores downUrl and makes choice_rl visible. On code 1000 it shows the installed
 * version name with the server's message. The ok button opens downUrl through an ACTION_VIEW
 * intent, and downUrl is set only after a 0000 response.
 */
package com.galvetia.wztrq.views.personcenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DeviceUtil;
import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ToastUtil;

import widget.WaitDialog;

/**
 * @ClassName: UpdateActivity
 * @Description: 版本更新
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout choice_rl;
	private TextView version_tv;
	private Button ok_btn;
	private Button clance_btn;
	private Button back_btn;
	private TextView desc_tv;
	private String version;
	private String time;
	private String desc;
	/**
	 * Set only by a 0000 response and read only when the ok button is clicked.
	 */
	private String downUrl;
	private String versionName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		initView();
	}
	private void initView() {
		choice_rl = (RelativeLayout)findViewById(R.id.choice_rl);
		version_tv = (TextView)findViewById(R.id.version_tv);
		desc_tv = (TextView)findViewById(R.id.desc_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		clance_btn = (Button)findViewById(R.id.clance_btn);
		// The ok and cancel buttons go through onClick by view id, while the back button has its
		// own listener.
		clance_btn.setOnClickListener(this);
		ok_btn = (Button)findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateActivity.this.finish();
			}
		});
		TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		this.setStatusBar(status_bar_tv,R.color.theme_color);
		checkVersion();
	}
	
	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		if(response.requestTag.toString().equals("getLastVersion")){
			String dataStr = response.responseString;
			try {
					JSONObject json = new JSONObject(dataStr);
					String echoCode=json.optString("echoCode");
					String echoDes = json.optString("echoDes");
				// choice_rl is made visible only on this branch, after the new version's details
				// have been stored.
				if(echoCode.equals("0000")) {
					JSONObject dataJson = json.getJSONObject("data");
					version = dataJson.getString("version");
					versionName = dataJson.getString("versionName");
					desc = dataJson.getString("desc");
					downUrl = dataJson.getString("downUrl");
					desc_tv.setText(desc);
					version_tv.setText(versionName);
					choice_rl.setVisibility(View.VISIBLE);
				}else if(echoCode.equals("1000")) {
					// Shows the installed version name together with the server's message in place
					// of an update description.
					version_tv.setText(getVersionName(context));
					desc_tv.setText(echoDes);
				}else{
					// Any other code only shows echoDes in a toast.
					ToastUtil.showShort(UpdateActivity.this, echoDes);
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
	
	/**
	 * Returns the versionName of this app's own package, looked up through getPackageInfo.
	 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}
	
	/**
	 * Looks up this app's own package with the GET_CONFIGURATIONS flag; on any exception it prints
	 * the trace and returns pi as null.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.ok_btn:
				//更新
				Uri uri = Uri.parse(downUrl);
				// The download URI is handed to whichever installed app handles ACTION_VIEW for
				// it.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			// Cancel closes this screen without opening the link.
			case R.id.clance_btn:
				finish();
				break;
		}
	}
	private void checkVersion() {
		Map<String, String> dataParams = new HashMap<String, String>();
		// The numeric version code from DeviceUtil is sent as a string, while the name shown to
		// the user comes from getVersionName.
		dataParams.put("version",DeviceUtil.getVersionCode(context)+"");
		Map<String, String> params = HttpUtil.combParams("getLastVersion", dataParams);
		requestHandler.sendHttpRequestWithParam("https://www.gas-service.example/api/other/getLastVersion", params,
				RequestTag.getLastVersion);
		WaitDialog.show(UpdateActivity.this);
	}
}
