/*
 * Shows a paged product grid that can be refreshed by pulling at either end; tapping an item opens
 * SingleProductActivity with that product's id. pageNo is the shared state: pulling down resets it
 * to 1 and the reply replaces the list, while pulling up increments it and the reply is appended.
 * Every request goes through list(), which shows a wait dialog; both callbacks close it. The first
 * request is sent from initView during onCreate.
 */
package com.galvetia.wztrq.views.main;

import adapter.ShowProductAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.ProtuctModel;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.UilUtil;

import widget.WaitDialog;
import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshGridView;

public class ProductActivity extends BaseActivity {

	private TextView status_bar_tv;

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private ShowProductAdapter nAdapter;
	DisplayImageOptions options;
	private List<ProtuctModel> models;
	/**
	 * pageSize is fixed at 10. pageNo is 1-based and always names the page of the most recent
	 * request.
	 */
	private int pageSize = 10, pageNo = 1;
	private String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products);
		initView();
		initData();
	}

	private void initData() {
		models = new ArrayList<ProtuctModel>();
		options = UilUtil.getOptions(true);
		nAdapter = new ShowProductAdapter(context, models);
		mGridView.setAdapter(nAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in = new Intent(ProductActivity.this,
						SingleProductActivity.class);
				// The id is read from the model at the tapped position, so models and the adapter
				// must stay in the same order.
				in.putExtra("id", models.get(position).id);
				startActivity(in);
			}
		});
	}

	private void initView() {
		status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv, R.color.theme_color);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		// BOTH turns on the pull-down refresh and the pull-up load-more gestures.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setVerticalSpacing(5);
		setEmptyLayout(mGridView);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The pull indicator is closed at once, before the request returns; the
						// wait dialog shows progress instead.
						mPullRefreshGridView.onRefreshComplete();
						pageNo = 1;
						list();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						mPullRefreshGridView.onRefreshComplete();
						// For example, pageNo goes from 1 to 2 here, so the next reply is appended
						// after the items already shown.
						pageNo++;
						list();
					}
				});
		list();
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		if (response.requestTag.toString().equals("list")
				&& response.requestSuccess) {
			// The reply's "data" entry is cast to a list of maps, one map per product.
			List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data.get("data");
			// A null list leaves the grid as it was.
			if (maps != null) {
				// Only a page-1 reply clears the old items, so a pull-down replaces the grid while
				// later pages add to it.
				if (pageNo == 1) {
					models.clear();
				}
				for (Map<String, Object> map : maps) {
					models.add(ProtuctModel.initWithMap(map));
				}
				nAdapter.notifyDataSetChanged();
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

	
	public void back(View v) {
		finish();
	}

	private void list() {
		Map<String, String> dataParams = new HashMap<String, String>();
		// Numbers are sent as strings, because the parameter map holds only strings.
		dataParams.put("pageSize", "" + pageSize);
		dataParams.put("pageNo", "" + pageNo);
		Map<String, String> params = HttpUtil.combParams("list", dataParams);

		requestHandler.sendHttpRequestWithParam(
				"http://www.shop.example/api/product/list", params, RequestTag.list);
		WaitDialog.show(this);
	}

}
