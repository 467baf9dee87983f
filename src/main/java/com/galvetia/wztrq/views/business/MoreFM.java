/*
 * A menu fragment that inflates a layout of six rows and sends a tap on each row to its own
 * screen. All rows share the fragment as their click listener, so onClick tells them apart by view
 * id and starts the matching Activity with a plain Intent that carries no extras. initView must
 * run after the layout is inflated, since it looks up the rows inside the stored root view.
 */
package com.galvetia.wztrq.views.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvetia.wztrq.BaseFragment;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.personcenter.UpdateActivity;

public class MoreFM extends BaseFragment {
	private View view = null;
	private LinearLayout advice_message_ll,about_as_ll,work_flow_ll,charge_standard_ll,update_ll,qr_code_ll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so layout parameters from the container are not
		// applied to the root; the root is kept in the view field for initView's lookups.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_business, null);
		this.initView();
		this.initData();
		return view;
	}

	private void initView() {
		advice_message_ll = (LinearLayout) view.findViewById(R.id.advice_message_ll);
		about_as_ll = (LinearLayout) view.findViewById(R.id.about_as_ll);
		work_flow_ll = (LinearLayout) view.findViewById(R.id.work_flow_ll);
		charge_standard_ll = (LinearLayout) view.findViewById(R.id.charge_standard_ll);
		update_ll = (LinearLayout) view.findViewById(R.id.update_ll);
		update_ll.setOnClickListener(this);
		qr_code_ll = (LinearLayout) view.findViewById(R.id.qr_code_ll);
		qr_code_ll.setOnClickListener(this);
		advice_message_ll.setOnClickListener(this);
		about_as_ll.setOnClickListener(this);
		work_flow_ll.setOnClickListener(this);
		charge_standard_ll.setOnClickListener(this);
	}

	private void initData() {
	}

	/**
	 * Each row id maps to one Activity; an id not listed falls to default and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.update_ll:
				Intent updateIntent = new Intent(getActivity(),UpdateActivity.class);
				startActivity(updateIntent);
				break;
			case R.id.advice_message_ll:
				Intent adviceMessageIntent = new Intent(getActivity(),AdviceMessageActivity.class);
				startActivity(adviceMessageIntent);
				break;
			case R.id.about_as_ll:
				Intent aboutUsIntent = new Intent(getActivity(),AboutUsActivity.class);
				startActivity(aboutUsIntent);
				break;
			case R.id.work_flow_ll:
				Intent workFlowIntent = new Intent(getActivity(),WorkFlowActivity.class);
				startActivity(workFlowIntent);
				break;
			case R.id.charge_standard_ll:
				Intent chargeStandardIntent = new Intent(getActivity(),ChargeStandardActivity.class);
				startActivity(chargeStandardIntent);
				break;
			case R.id.qr_code_ll:
				Intent qrCodeIntent = new Intent(getActivity(),QrDownloadActivity.class);
				startActivity(qrCodeIntent);
				break;
			default:
				break;
		}
	}
}
