/*
 * Shows the comments of one record, whose id is read from preferences, and lets the user add a
 * comment through a dialog. detail() fetches the record, and onRequestSuccess rebuilds the list
 * from its comments. Submitting in the dialog sends addcomment, and a successful reply fetches the
 * detail again, closes the dialog and clears the input. This fragment is the click listener for
 * the add button and for the dialog's submit and cancel buttons, so the dialog's fields exist
 * before those clicks can arrive.
 */
package com.galvetia.wztrq.views.personcenter;

import adapter.CommentListAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.wztrq.BaseFragment;
import com.galvetia.wztrq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.CommentModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.NullUtil;
import utils.ToastUtil;

import widget.WaitDialog;
import widget.wheelwidget.BindDialog;

/**
 * 评论列表及添加评论
 */
public class CommentListFM extends BaseFragment implements View.OnClickListener {

	/**
	 * 内容 View
	 */
	private View contentView = null;
	private MessageRecordDetailActivity activity;
	ListView comment_list;
	CommentListAdapter adapter;
	private Button add_comment_btn;
	private List<CommentModel> models;
	/**
	 * Record id read once from the preference key "id" and sent with both the detail and
	 * addcomment requests.
	 */
	private String id;
	// 添加评论界面
	private Button dialogOK;
	private TextView dialogCancel;
	private EditText comment_et;
	// 提示窗口
	private BindDialog mDialog = null;// 添加评论

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused, so initData, initView and the first detail request
		// run only on the first call.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fm_comment_list, null);
			initData();
			initView();
		}
		return contentView;
	}

	public void setFragment(MessageRecordDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		id = PreferencesUtil.getStringByKey("id");
		models = new ArrayList<CommentModel>();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		comment_list = (ListView) contentView.findViewById(R.id.comment_list);
		add_comment_btn = (Button) contentView.findViewById(R.id.add_comment_btn);
		add_comment_btn.setOnClickListener(this);
		detail();
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		if (response.requestTag.toString().equals("detail")) {
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				String echoDes = json.optString("echoDes");
				String echoCode = json.optString("echoCode");
				if (echoCode.equals("0000")) {
					Map<String, Object> maps = (Map<String, Object>) response.data
							.get("data");
					// data is a single object whose comments field holds the list; a missing
					// object or missing comments leaves the current list unchanged.
					List<Map<String, Object>> comments = maps != null
							? (List<Map<String, Object>>) maps.get("comments")
							: null;
					if (maps != null && comments != null) {
						if (models != null) {
							models.clear();
						}
						for (Map<String, Object> map : comments) {
							models.add(CommentModel.initWithMap(map));
						}
						// A new adapter is created on every load instead of notifying the old one,
						// so the list always shows the models just parsed.
						adapter = new CommentListAdapter(context, models);
						comment_list.setAdapter(adapter);
					}
				} else
					ToastUtil.showShort(getActivity(), echoDes);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (response.requestTag.toString().equals("addcomment")) {
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				String echoDes = json.optString("echoDes");
				String echoCode = json.optString("echoCode");
				if (echoCode.equals("0000")) {
					ToastUtil.showShort(getActivity(), "评论成功");
					// Reloads the detail so the new comment appears, then closes the dialog and
					// clears the text so the next opening starts empty.
					detail();
					mDialog.dismiss();
					comment_et.setText("");
				} else
					ToastUtil.showShort(getActivity(), echoDes);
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
		case R.id.submit_btn:
			// comment_et is always set by now, because the submit button exists only inside the
			// dialog that showDialog builds.
			String comment = comment_et.getText().toString().trim();
			if (NullUtil.isNullOrEmpty(comment)) {
				Toast.makeText(getActivity(), "评论内容不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				Map<String, String> dataParams = new HashMap<String, String>();
				dataParams.put("content", comment);
				dataParams.put("id", id);
				Map<String, String> params = HttpUtil.combParams(
						"addcomment", dataParams);
				requestHandler.sendHttpRequestWithParam(
						"http://www.app.example/api/service/problem/addcomment", params,
						RequestTag.addcomment);
				WaitDialog.show(getActivity());
			}
			break;
		case R.id.cancel_tv:
			mDialog.dismiss();
			break;
		case R.id.add_comment_btn:
			showDialog();
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		// The dialog is built and its buttons wired only on first use; later calls show the same
		// dialog, which keeps its listeners and any typed text.
		if (mDialog == null) {
			mDialog = new BindDialog(getActivity(), R.style.MyDialog,
					R.layout.input_comment_dialog, true);
			mDialog.show();
			dialogOK = (Button) mDialog.findViewById(R.id.submit_btn);
			dialogCancel = (TextView) mDialog.findViewById(R.id.cancel_tv);
			comment_et = (EditText) mDialog.findViewById(R.id.comment_et);
			dialogOK.setOnClickListener(this);
			dialogCancel.setOnClickListener(this);
		} else {
			mDialog.show();
		}
	}

	private void detail() {
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("id", id);
		Map<String, String> params = HttpUtil.combParams("detail",
				dataParams);
		requestHandler.sendHttpRequestWithParam(
				"http://www.app.example/api/service/problem/detail", params, RequestTag.detail);
		// The wait dialog is closed by whichever of onRequestSuccess or onRequestError runs for
		// this request.
		WaitDialog.show(getActivity());
	}
}
