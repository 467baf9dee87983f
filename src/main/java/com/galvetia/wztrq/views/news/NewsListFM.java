/*
 * Shows the paged news items of one type in a pull-to-refresh grid. NewsFM sets typeid right after
 * creating the fragment, initView wires the pull gestures and requests page 1, and
 * onRequestSuccess adds each reply to the models list the adapter reads. Pulling down restarts at
 * page 1, which clears the list when the reply arrives, while pulling up asks for the next page
 * and appends it. Tapping an item opens NewsDetailActivity with that item's id.
 */
package com.galvetia.wztrq.views.news;

import adapter.NewsListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galvetia.wztrq.BaseFragment;
import com.galvetia.wztrq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.IndexinfoModel;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;

import widget.WaitDialog;
import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshGridView;

/**
 * 资讯列表
 */
public class NewsListFM extends BaseFragment {

	/**
	 * Set by NewsFM right after construction and sent as typeId with every list request.
	 */
	public String typeid;// 资讯类型id
	private int pageSize = 10;// 页面步长
	/**
	 * Page numbers start at 1; pulling down resets to 1, and pulling up adds one before each
	 * request.
	 */
	private int pageNo = 1;// 页数

	/**
	 * 内容 View
	 */
	private View contentView = null;

	private NewsListAdapter nAdapter;

	private GridView mGridView;

	private TextView status_bar_tv;

	private List<IndexinfoModel> models;

	private PullToRefreshGridView mPullRefreshGridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_news_list, null);

		this.initView();
		// initView sends the first request before initData creates models and the adapter, so this
		// order relies on the reply being delivered after onCreateView returns.
		this.initData();
		return contentView;
	}

	/**
	 * 设置view
	 */
	private void initView() {
		mPullRefreshGridView = (PullToRefreshGridView) contentView
				.findViewById(R.id.pull_refresh_grid);
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setVerticalSpacing(5);
		this.setEmptyLayout(mGridView);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The refresh indicator closes at once rather than on the reply; new rows
						// appear when onRequestSuccess notifies the adapter.
						mPullRefreshGridView.onRefreshComplete();
						pageNo = 1;
						list();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						mPullRefreshGridView.onRefreshComplete();
						pageNo++;
						list();
					}
				});
		list();
	}

	/***
	 * 获取数据
	 */
	private void initData() {
		models = new ArrayList<IndexinfoModel>();
		nAdapter = new NewsListAdapter(context, models);
		mGridView.setAdapter(nAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(getActivity(), NewsDetailActivity.class);
				// Writing "0" makes NewsFM skip reloading its news types once, when the user comes
				// back from the detail screen.
				PreferencesUtil.putStringContent("newsisrefresh", "0");
				in.putExtra("id", models.get(position).id);
				startActivity(in);
			}
		});

	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		if (response.requestTag.toString().equals("list")
				&& response.requestSuccess) {
			List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data
					.get("data");
			// A missing data list leaves the grid as it was.
			if (maps != null) {
				// Page 1 replaces the list and later pages append; for example, after two pulls up
				// with pageSize 10 the grid holds pages 1 to 3, up to 30 items.
				if (pageNo == 1)
					models.clear();
				for (Map<String, Object> map : maps) {
					models.add(IndexinfoModel.initWithMap(map));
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

	private void list() {
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("pageSize", pageSize + "");
		dataParams.put("pageNo", pageNo + "");
		dataParams.put("typeId", typeid);
		HttpUtil.combParams("list", dataParams);
		requestHandler.sendHttpRequestWithParam(
				"http://www.app.example/api/news/list", dataParams, RequestTag.list);
	}
}
