/*
 * Shows a paged list of installation records in a pull-to-refresh grid and opens a detail screen
 * for a tapped record. initView wires the grid and sends the first installList request. Pull-down
 * resets pageNo to 1, pull-up advances it, and each then sends another installList call.
 * onRequestSuccess handles the installList answer by replacing the shared models list on page 1 or
 * appending to it otherwise, then notifies the adapter. initView runs before initData, so
 * mGridView exists when the adapter is attached.
 */
package com.galvetia.wztrq.views.personcenter;

import adapter.UnseaInstallaRecordAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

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
import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshGridView;

public class UnseaInstallationRecordActivity extends BaseActivity implements View.OnClickListener {
	private UnseaInstallaRecordAdapter adapter;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	/**
	 * Single list shared by the adapter and the item click handler; a grid position indexes
	 * straight into it.
	 */
	private List<UnseainstallModel> models;
	private Button back_btn;
	private int pageSize = 10;//每页显示的个数
	/**
	 * Moved before a request is sent and stepped back by one when a later page fails, so the next
	 * pull-up asks for the same page again.
	 */
	private int pageNo = 1;//当前页码
	private TextView status_bar_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unsealed_installation_record);
		initView();
		initData();
	}
	/**
	 * The click handler passes the tapped record's id under the key "id", which the detail screen
	 * reads back with getStringExtra.
	 */
	private void initData() {
		models = new ArrayList<UnseainstallModel>();
		adapter = new UnseaInstallaRecordAdapter(this,models);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent in = new Intent(UnseaInstallationRecordActivity.this,UnseaInstallationRecordDetailActivity.class);
            	in.putExtra("id", models.get(position).id);
            	startActivity(in);
            }
		});
	}

	private void initView() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		// BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setVerticalSpacing(5);
		setEmptyLayout(mGridView);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The pull header is closed at once; the WaitDialog shown by installList
						// marks the pending request instead.
						mPullRefreshGridView.onRefreshComplete();
						pageNo = 1;
						installList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						mPullRefreshGridView.onRefreshComplete();
						// For example, after pages 1 and 2 have loaded, pageNo becomes 3 here; if
						// page 3 fails, the response handlers step it back to 2.
						pageNo++;
						installList();
					}
				});
		
		back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		this.setStatusBar(status_bar_tv,R.color.theme_color);
		// First load, sent with pageNo 1.
		installList();
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		// Only responses tagged installList are handled; any other tag is ignored here.
		if(response.requestTag.toString().equals("installList")){
			String dataStr = response.responseString;
			try{
				JSONObject json = new JSONObject(dataStr);
				String echoDes = json.optString("echoDes");
				String echoCode = json.optString("echoCode");
				if(echoCode.equals("0000")) {
					// The records come from the already parsed response.data map, so the JSON text
					// is used only for echoCode and echoDes.
					List<Map<String,Object>> maps = (List<Map<String, Object>>) response.data.get("data");
					if(maps!=null){
						// Page 1 replaces the list so a pull-down refresh does not duplicate rows;
						// later pages append to it.
						if(pageNo==1){
							models.clear();
						}
							for (Map<String,Object> map:maps) {
								models.add(UnseainstallModel.initWithMap(map));
							}
							adapter.notifyDataSetChanged();
					}
				}else if(echoCode.equals("没有报装信息")){
					// For this echoCode value the code itself is shown as the message, while every
					// other failure shows echoDes.
					ToastUtil.showShort(UnseaInstallationRecordActivity.this, echoCode);
				}else{
					ToastUtil.showShort(UnseaInstallationRecordActivity.this, echoDes);
				}
				if(!echoCode.equals("0000") && pageNo > 1) pageNo--;// 这一页没有取到，下次上拉再取它
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestError(ResponseOwn response) {
		WaitDialog.cancel();
		// A transport failure on a later page steps pageNo back; page 1 is never lowered below 1.
		if (pageNo > 1) pageNo--;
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
	 * Sends pageSize and pageNo with the tag installList; onRequestSuccess and onRequestError both
	 * close the WaitDialog shown here.
	 */
	private void installList(){
		Map<String,String> dataParams = new HashMap<String,String>();
		Map<String,String>params = HttpUtil.combParams("installList", dataParams);
		dataParams.put("pageSize",pageSize+"");
		dataParams.put("pageNo",pageNo+"");
		requestHandler.sendHttpRequestWithParam("http://www.gas-service.example/api/service/installList", params, RequestTag.installList);
		WaitDialog.show(UnseaInstallationRecordActivity.this);
	}
	
	/**
	 * Redraws the grid from the current models without fetching anything.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}
}
