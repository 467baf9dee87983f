/*
 * Shows a paged grid of message records fetched from the server: the full list when the "type"
 * extra is "0", or the user's own list when it is "1". onCreate runs initView first, which reads
 * that extra, sets up pull-to-refresh and sends the first request, and then initData, which builds
 * the model list and adapter. Both request methods send pageSize and the shared pageNo counter.
 * onRequestSuccess parses the rows into MessageModel entries and clears the list first when pageNo
 * is 1. An item's detail or comment action opens MessageRecordDetailActivity with the record id
 * and a starting page of "0" or "1".
 */
package com.galvetia.wztrq.views.personcenter;

import adapter.MessageRecordAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.MessageModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ToastUtil;

import widget.WaitDialog;
import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshGridView;

public class MessageRecordActivity extends BaseActivity implements View.OnClickListener {
	private Button back_btn;
	/**
	 * Taken from the "type" intent extra. "0" routes every load to list() and "1" routes it to
	 * mylist(); any other value sends no request.
	 */
	public String type;
	/**
	 * pageSize is sent unchanged with every request. pageNo starts at 1: pulling down resets it to
	 * 1 and pulling up adds 1, so two pull-ups after the first load ask for page 3.
	 */
	private int pageSize = 10;
	private int pageNo = 1;
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * The adapter is built on this same list instance, and onRequestSuccess changes it in place
	 * before notifying the adapter, so the field must not be reassigned.
	 */
	private List<MessageModel> models;
	private GridView mGridView;
	public String problemType;
	private MessageRecordAdapter mAdapter;
	private ListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_record);

		initView();
		initData();
	}
	
	private void initData() {
		models = new ArrayList<MessageModel>();

		problemType = getIntent().getStringExtra("problemType");
		PreferencesUtil.putStringContent("problemType", problemType);
		mAdapter = new MessageRecordAdapter(context, models);
		mGridView.setAdapter(mAdapter);
		// The adapter reports a tapped position, and both callbacks look up the record in models
		// by that position. They differ only in the "type" extra, which makes the detail screen
		// open on its first page ("0") or its second page ("1").
		mAdapter.setListener(new MessageRecordAdapter.OnClick() {

			@Override
			public void detail(int position) {
				Intent i = new Intent(MessageRecordActivity.this,
						MessageRecordDetailActivity.class);
				i.putExtra("id", models.get(position).id);
				i.putExtra("type", "0");
				startActivity(i);

			}

			@Override
			public void comment(int position) {
				Intent i = new Intent(MessageRecordActivity.this,
						MessageRecordDetailActivity.class);
				i.putExtra("id", models.get(position).id);
				i.putExtra("type", "1");
				startActivity(i);

			}

		});
	}

	private void initView() {
		type = getIntent().getStringExtra("type");
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setVerticalSpacing(5);

		setEmptyLayout(mGridView);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The refresh indicator is dismissed at once; the WaitDialog opened by
						// list() and mylist() shows progress instead.
						mPullRefreshGridView.onRefreshComplete();
						pageNo = 1;
						if (type.equals("0")) {
							list();
						} else if(type.equals("1")){
							mylist();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						mPullRefreshGridView.onRefreshComplete();
						pageNo = pageNo + 1;
						if (type.equals("0")) {
							list();
						} else if(type.equals("1")){
							mylist();
						}
					}
				});
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv, R.color.theme_color);
		
		// First load of page 1, using the same type routing as the refresh handlers.
		if(type.equals("0")){
			list();
		}else if(type.equals("1")){
			mylist();
		}
	}
	
	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		// The tag that list() or mylist() attached tells which call this reply answers. The two
		// branches parse the reply in the same way.
		if (response.requestTag.toString().equals("list")) {
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				String echoDes = json.optString("echoDes");

				// echoCode "0000" means success; any other code shows the server's echoDes text as
				// a toast. The rows themselves are read from response.data under "data", and the
				// JSON string supplies only the code and the message.
				if (json.optString("echoCode").equals("0000")) {
					List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data
							.get("data");
					if (maps != null) {
						// Page 1 replaces the list and later pages append to it: page 1 with 10
						// rows followed by page 2 with 4 rows leaves 14 models. A null "data"
						// leaves the list unchanged.
						if (pageNo == 1) {
							models.clear();
						}
						for (Map<String, Object> map : maps) {
							models.add(MessageModel.initWithMap(map));
						}
						mAdapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showShort(MessageRecordActivity.this, echoDes);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (response.requestTag.toString().equals("mylist")) {
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				String echoDes = json.optString("echoDes");

				if (json.optString("echoCode").equals("0000")) {
					List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data
							.get("data");
					if (maps != null) {
						if (pageNo == 1) {
							models.clear();
						}
						for (Map<String, Object> map : maps) {
							models.add(MessageModel.initWithMap(map));
						}
						mAdapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showShort(MessageRecordActivity.this, echoDes);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestError(ResponseOwn response) {
		// Closes the wait dialog opened by list() and mylist() on failure as well as on success.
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
	 * Wraps the paging params with HttpUtil.combParams under the name "list" and sends them with
	 * RequestTag.list, so onRequestSuccess can route the reply. problemType is sent as an empty
	 * string.
	 */
	private void list() {
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("pageSize", "" + pageSize);
		dataParams.put("pageNo", "" + pageNo);
		dataParams.put("problemType", "");

		Map<String, String> params = HttpUtil.combParams("list", dataParams);

		requestHandler.sendHttpRequestWithParam("https://www.service.example/api/service/problem/list",
				params, RequestTag.list);
		WaitDialog.show(MessageRecordActivity.this);
	}
	/**
	 * Same as list(), but uses the "mylist" name, endpoint and tag to fetch the user's own
	 * records.
	 */
	private void mylist() {
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("pageSize", "" + pageSize);
		dataParams.put("pageNo", "" + pageNo);
		dataParams.put("problemType", "");

		Map<String, String> params = HttpUtil.combParams("mylist", dataParams);

		requestHandler.sendHttpRequestWithParam("https://www.service.example/api/service/problem/mylist",
				params, RequestTag.mylist);
		WaitDialog.show(MessageRecordActivity.this);
	}
}
