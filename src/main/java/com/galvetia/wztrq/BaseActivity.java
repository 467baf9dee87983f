/*
 * Gives the app's activities shared behaviour. Each activity registers itself as the listener of
 * its RequestHandler and shows request errors as toasts. It can wrap a GridView in an EmptyLayout
 * whose empty, loading and error states subclasses switch, and it can size a placeholder view to
 * the status bar height. Subclasses override onRequestSuccess and onClick, which do nothing here.
 */
package com.galvetia.wztrq;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import application.WzrqApplication;

import utils.HttpUtil.RequestHandler;
import utils.HttpUtil.RequestListener;
import utils.HttpUtil.ResponseOwn;

import widget.WaitDialog;
import widget.emptylayout.EmptyLayout;

public class BaseActivity extends FragmentActivity implements RequestListener, View.OnClickListener {

	protected RequestHandler requestHandler = new RequestHandler();
	private EmptyLayout mEmptyLayout;

	protected Context context;

	public BaseActivity(){
		requestHandler.listener = this;
		// Uses the application context, so this is null if an activity is constructed before
		// WzrqApplication.onCreate has run.
		context = WzrqApplication.context;

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (WzrqApplication.isCanFullScreen) {
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	public void onRequestSuccess(final ResponseOwn response) {

	}

	@Override
	public void onRequestError(final ResponseOwn response) {
		// A non-empty server message is shown as it is; a null or empty one falls back to the
		// generic failure text.
		if(!"".equals(response.errorMessage)&&response.errorMessage!=null&&!response.errorMessage.equals("")){
			Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Must be called before any onShow method, since those read mEmptyLayout without a null check;
	 * clicks on the error button go to onClick.
	 */
	protected void setEmptyLayout(GridView mGridView){
		mEmptyLayout = new EmptyLayout(this, mGridView);
		mEmptyLayout.setErrorButtonClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	public void onShowEmpty(View emptyView){
		mEmptyLayout.showEmpty();
	}

	public void onShowLoading(View emptyView){
		mEmptyLayout.showLoading();
	}

	public void onShowError(View emptyView){
		mEmptyLayout.showError();
	}

	public void onShowList(View emptyView){
		mEmptyLayout.stopAnimation();
	}

	public void setStatusBar(View view, int colorResources){
		if (WzrqApplication.isCanFullScreen) {
			view.setVisibility(View.VISIBLE);
			//动态设置状态栏高度
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.height = WzrqApplication.statusBarHeight;
			// -1 means the background is left unchanged; the height comes from
			// WzrqApplication.statusBarHeight, which is 0 if measuring failed.
			if (colorResources != -1) {
				view.setBackgroundResource(colorResources);
			}
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}else {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		WaitDialog.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The animation is stopped only when the activity is finishing, and the null check covers
		// activities that never called setEmptyLayout.
		if (isFinishing() && mEmptyLayout != null) {
			mEmptyLayout.stopAnimation();
		}
	}
}
