/*
 * Shows the details of one installation record, identified by the id in the starting Intent, along
 * with a grid of its pictures. onCreate runs initData first so that id is set before initView
 * sends the installInfo request. onRequestSuccess fills the text views from the response's data
 * object and builds the models list of pictures. The grid adapter and the click handler share that
 * list, and tapping a picture opens BigViewActivity with its URL.
 */
package com.galvetia.wztrq.views.personcenter;

import adapter.GridviewImageAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.business.BigViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.UnseainstallModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ToastUtil;

import widget.WaitDialog;

public class UnseaInstallationRecordDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView xingzhiTV;
	private TextView nameTV;
	private TextView addressTV;
	private TextView userTV;
	private TextView phoneTV;
	private TextView status_bar_tv;
	private TextView typeTV;
	private TextView sqhsTV;
	private TextView customerTV;
	private String xingzhi;
	private GridView gridView;
	private GridviewImageAdapter adapter;
	/**
	 * Filled from the pics entries of a successful installInfo response, one entry per picture;
	 * grid positions index into it.
	 */
	private List<UnseainstallModel> models;
	private String gc_type;
	private String name;
	private String address;
	private String czuser;
	private String tel;
	private String sqhs;
	private String userType;
	private Button back_btn;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unsealed_installation_record_detail);
		// initData must come first, because initView ends by calling installInfo, which sends id.
		initData();
		initView();
	}

	private void initData() {
		models = new ArrayList<UnseainstallModel>();
		// Comes from the list screen's "id" extra; getStringExtra yields null if that extra is
		// absent.
		id = getIntent().getStringExtra("id");
	}

	private void initView() {
		xingzhiTV = (TextView) findViewById(R.id.xingzhi_tv);
		typeTV = (TextView) findViewById(R.id.type_tv);
		nameTV = (TextView) findViewById(R.id.name_tv);
		addressTV = (TextView) findViewById(R.id.address_tv);
		userTV = (TextView) findViewById(R.id.user_tv);
		phoneTV = (TextView) findViewById(R.id.phone_tv);
		sqhsTV = (TextView) findViewById(R.id.sqhs_tv);
		customerTV = (TextView) findViewById(R.id.customer_tv);
		gridView = (GridView) findViewById(R.id.gridview);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		this.setStatusBar(status_bar_tv,R.color.theme_color);
		installInfo();
	}
	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		// Only the installInfo response is handled; other tags are ignored.
		if(response.requestTag.toString().equals("installInfo")){
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				JSONObject dataJson = json.optJSONObject("data");
				String echoCode = json.optString("echoCode");
				if(echoCode.equals("0000")){
					// Every getString here runs before any setText, so one missing key throws
					// JSONException into the catch below and leaves every view unset.
					xingzhi = dataJson.getString("xingzhi");
					gc_type = dataJson.getString("gc_type");
					name = dataJson.getString("name");
					address = dataJson.getString("address");
					czuser = dataJson.getString("czuser");
					tel = dataJson.getString("tel");
					userType = dataJson.getString("user_type");
					sqhs = dataJson.getString("sqhs");
					
					xingzhiTV.setText(xingzhi);
					typeTV.setText(gc_type);
					nameTV.setText(name);
					addressTV.setText(address);
					userTV.setText(czuser);
					phoneTV.setText(tel);
					customerTV.setText(userType);
					sqhsTV.setText(sqhs);
					// The picture list is read from the parsed response.data map, under data and
					// then pics, rather than from dataJson.
					List<Map<String, Object>> nMaps = (List<Map<String, Object>>) ((Map<String, Object>)response.data.get("data")).get("pics");
					// The adapter and click listener are installed only when at least one picture
					// exists; with none, the grid gets no adapter.
					if(nMaps!=null&&nMaps.size()>0){
						for (Map<String, Object> map : nMaps) {
							models.add(UnseainstallModel.initWithMap(map));
						}
						adapter = new GridviewImageAdapter(context,models);
						gridView.setAdapter(adapter);
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								//图片点击(查看大图)
								Intent intent = new Intent(UnseaInstallationRecordDetailActivity.this, BigViewActivity.class);
								intent.putExtra("paperstatus", "2");
								// filestr carries the tapped picture's imgUrl, sent together with
								// the fixed paperstatus and picUrlFromNet extras that
								// BigViewActivity reads.
								intent.putExtra("filestr", models.get(position).imgUrl);
								intent.putExtra("picUrlFromNet", true);
								startActivity(intent);
							}
						});
					}
					
					
				}else{
					// Any echoCode other than 0000 shows a fixed failure toast and leaves all
					// fields empty.
					ToastUtil.showShort(UnseaInstallationRecordDetailActivity.this, "获取数据失败!");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestError(ResponseOwn response) {
		// Closes the dialog shown by installInfo before the base class handles the error.
		WaitDialog.cancel();
		super.onRequestError(response);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}

	}

	/**
	 * Sends the record id with the tag installInfo; onRequestSuccess or onRequestError closes the
	 * WaitDialog shown here.
	 */
	private void installInfo(){
		Map<String,String> dataParams = new HashMap<String,String>();
		Map<String,String>params = HttpUtil.combParams("installInfo", dataParams);
		dataParams.put("id",id);
		requestHandler.sendHttpRequestWithParam("http://www.gas-service.example/api/service/installInfo", params, RequestTag.installInfo);
		WaitDialog.show(UnseaInstallationRecordDetailActivity.this);
	}
	
}
