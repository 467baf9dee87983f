/*
 * Gives subclass fragments a RequestHandler that reports back to the fragment itself, a Context
 * taken from the application class, and default request callbacks. Success does nothing, while an
 * error closes the wait dialog and toasts the server's message or a generic failure text. It can
 * also attach an EmptyLayout to a GridView with this fragment as the retry-button handler, so a
 * subclass overrides onClick to retry.
 */
package com.galvetia.wztrq;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import application.WzrqApplication;

import utils.HttpUtil.RequestHandler;
import utils.HttpUtil.RequestListener;
import utils.HttpUtil.ResponseOwn;

import widget.WaitDialog;
import widget.emptylayout.EmptyLayout;

/**
 * The support Fragment counterpart of BaseActivity.
 */
public class BaseFragment extends Fragment implements RequestListener, View.OnClickListener {

	protected RequestHandler requestHandler = new RequestHandler();

	protected Context context;

	public BaseFragment(){
		// Wired in the constructor, so every request sent through requestHandler calls back into
		// this fragment's onRequestSuccess and onRequestError.
		requestHandler.listener = this;
		// Taken from WzrqApplication, so it does not depend on the fragment being attached to an
		// activity.
		context = WzrqApplication.context;
	}

	/**
	 * This support library only calls onAttach(Activity): hand it on to onAttach(Context).
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onAttach((Context) activity);
	}

	/**
	 * Empty hook for subclasses, reached through onAttach(Activity) above.
	 */
	public void onAttach(Context context) {
	}

	/**
	 * This support library wraps the fragment's view in a frame of its own: a fragment that keeps its
	 * view to show it again gets it back only once the frame lets go of it.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getView() instanceof ViewGroup) {
			((ViewGroup) getView()).removeAllViews();
		}
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {

	}

	@Override
	public void onRequestError(ResponseOwn response) {
		WaitDialog.cancel();
		// A null or empty errorMessage falls back to the generic failure text.
		if(response.errorMessage != null && !response.errorMessage.equals("")){
			Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	protected void setEmptyLayout(GridView mGridView){
		// The EmptyLayout's retry button calls this fragment's onClick, which does nothing unless
		// a subclass overrides it.
		new EmptyLayout(getActivity(), mGridView).setErrorButtonClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}
}
