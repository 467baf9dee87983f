/*
 * A paged announcement list in a pull-to-refresh grid. Pulling down reloads page 1, pulling up
 * asks for the next page, and each successful response either replaces the list (page 1) or
 * appends to it before the adapter is refreshed. Tapping an item opens the news detail screen with
 * that item's id. pageNo is shared by the pull handlers, list() and the callbacks, which step it
 * back when a later page fails so the same page is asked for again.
 */
package com.galvetia.wztrq.views.business;

import adapter.NoticeListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.news.NewsDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.IndexinfoModel;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;

import widget.WaitDialog;
import widget.pulltorefresh.library.PullToRefreshBase;
import widget.pulltorefresh.library.PullToRefreshGridView;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private NoticeListAdapter mAdapter;
	private List<IndexinfoModel> models;
	/**
	 * Ten items per page; pageNo starts at 1 and is sent with every request.
	 */
	private int pageSize = 10;
	private int pageNo = 1;
	private Button back_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_list);
		// initView must run first because initData attaches the adapter to mGridView, which
		// initView looks up.
		initView();
		initData();
	}

	private void initData() {
		models = new ArrayList<IndexinfoModel>();
		 mAdapter = new NoticeListAdapter(context, models);
		 mGridView.setAdapter(mAdapter);
		 mAdapter.setListener(new NoticeListAdapter.OnClick(){

			 @Override
			 public void detail(int i) {
				 Intent in = new Intent(NoticeListActivity.this, NewsDetailActivity.class);
				 // The index from the adapter points into models, the same list the adapter
				 // displays.
				 in.putExtra("id",models.get(i).id);
				 startActivity(in);
			 }
		 });
	}

	private void initView() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		// BOTH enables both pull-down and pull-up; each handler closes the refresh indicator
		// before it sends the request, not when the response arrives.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setVerticalSpacing(5);
		setEmptyLayout(mGridView);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				mPullRefreshGridView.onRefreshComplete();
				pageNo = 1;
				list();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				mPullRefreshGridView.onRefreshComplete();
				// Example: at page 2 a pull-up sends pageNo 3. If that page fails, the callbacks
				// drop pageNo back to 2, so the next pull-up asks for page 3 again.
				pageNo++;
				list();
			}
		});
		list();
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

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		if (response.requestTag.toString().equals("announcementList")) {
			if(response.requestSuccess){
				List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data
						.get("data");
				IndexinfoModel model = null;
				if (maps != null) {
					// Page 1 replaces what is shown and later pages append; a null data list
					// leaves the grid unchanged.
					if(pageNo == 1)models.clear();
					for (Map<String, Object> map : maps) {
						model = IndexinfoModel.initWithMap(map);
						models.add(model);
					}
					mAdapter.notifyDataSetChanged();
				}
			} else if (pageNo > 1) {
				pageNo--;// 这一页没有取到，下次上拉再取它
			}
		}
	}

	@Override
	public void onRequestError(ResponseOwn response) {
		WaitDialog.cancel();
		// Applies the same roll-back as an unsuccessful response; pageNo never goes below 1.
		if (pageNo > 1) pageNo--;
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
	 * Sends pageSize and pageNo as strings under the "announcementList" name. No wait dialog is
	 * shown here, though both callbacks still cancel it.
	 */
	private void list() {
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("pageSize", pageSize+"");
		dataParams.put("pageNo", pageNo+"");
		Map<String, String> params = HttpUtil.combParams(
				"announcementList", dataParams);
		requestHandler.sendHttpRequestWithParam("http://www.service.example/api/news/announcementList", params,
				RequestTag.announcementList);
	}
}
