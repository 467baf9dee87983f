/*
 * Builds the personal-center tab: a header with the signed-in user's name, phone and avatar, and
 * rows that each open a related screen. The root view is inflated once and reused across
 * onCreateView calls, so initView wires the listeners only once per fragment instance. The onStart
 * hook refreshes the header from WzrqApplication's user info. The network callbacks only close the
 * wait dialog; nothing in this fragment sends a request.
 */
package com.galvetia.wztrq.views.personcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.WzrqApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvetia.wztrq.BaseFragment;
import com.galvetia.wztrq.R;
import com.galvetia.wztrq.views.business.BindUserListActivity;
import com.galvetia.wztrq.views.business.OnlinePaymentActivity;
import com.galvetia.wztrq.views.business.PaymentRecordActivity;

import utils.DensityUtil;
import utils.HttpUtil.ResponseOwn;
import utils.ImageUtil;
import utils.ImgOption;
import utils.UilUtil;

import widget.CustomImageView;
import widget.WaitDialog;

public class PersonCenterMainFM extends BaseFragment implements View.OnClickListener{

	/**
	 * Cached root view. Because it survives view re-creation, inflating it and wiring listeners in
	 * initView happen a single time.
	 */
	private View contentView=null;
	private Button setup_btn;
	private CustomImageView mPhotoCIV;
	/**
	 * Universal Image Loader options, set in initView and used only when the avatar is not taken
	 * from the cache.
	 */
	DisplayImageOptions options;
	private TextView user_name_tv;
	private TextView user_phone_tv;
	private TextView person_information;
	private LinearLayout fault_repair_ll;
	private LinearLayout unseaInstallation_ll;
	private LinearLayout my_messagerecord_ll;
	private LinearLayout bind_ll;
	private LinearLayout online_ll;
	private LinearLayout record_ll;
	private RelativeLayout person_information_rl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(contentView==null){
			// Inflated with a null parent, so the container's layout params are not applied to the
			// root view.
			contentView = inflater.inflate(R.layout.fragement_person_center_main, null);
			initView();
		}
		return contentView;
	}
	
	@Override
	public void onStart() {
		// Refreshed on every start, so user info changed on another screen shows when returning
		// here; skipped after a logout, when MainActivity starts again on its way to the login.
		if (WzrqApplication.getUserInfo() != null) initDisplay();
		super.onStart();
	}

	private void initDisplay() {
		// Name and phone are written only when they are present; a null value keeps whatever text
		// the view already shows.
		if(WzrqApplication.getUserInfo().name != null){
			user_name_tv.setText(WzrqApplication.getUserInfo().name);
		}
		if(WzrqApplication.getUserInfo().mobilephone != null){
			user_phone_tv.setText(WzrqApplication.getUserInfo().mobilephone);
		}

		// headImg is compared with "" directly, so it has to be non-null here. An empty value
		// shows the bundled default icon_tx.
		if(!WzrqApplication.getUserInfo().headImg.equals("")){
			// The cache lookup is keyed by the image URL plus a square size of 300dp, converted to
			// pixels by DensityUtil.
			int sizePx = DensityUtil.dip2px(300);
			Bitmap bitmap = ImageUtil.getBitmapFormCache(WzrqApplication.getUserInfo().headImg, new ImgOption().setImg_W(sizePx).setImg_H(sizePx));
			// A missing or recycled cached bitmap falls back to ImageLoader, which loads the image
			// into mPhotoCIV asynchronously. A usable cached bitmap is shown at once.
			if(bitmap==null||bitmap.isRecycled()){
				ImageLoader.getInstance().displayImage(WzrqApplication.getUserInfo().headImg,mPhotoCIV, options);
			}else{
				mPhotoCIV.setImageBitmap(bitmap);
			}
			
		}else{
			mPhotoCIV.setImageResource(R.drawable.icon_tx);
		}
	}
	
	private void initView() {
		person_information_rl = (RelativeLayout) contentView.findViewById(R.id.person_information_rl);
		person_information_rl.setOnClickListener(this);
		user_name_tv = (TextView) contentView.findViewById(R.id.user_name_tv);
		user_phone_tv = (TextView) contentView.findViewById(R.id.user_phone_tv);
		mPhotoCIV = (CustomImageView) contentView.findViewById(R.id.photo_choose);
		options = UilUtil.getOptions(false);
		person_information = (TextView) contentView.findViewById(R.id.person_information);
		person_information.setOnClickListener(this);
		setup_btn = (Button) contentView.findViewById(R.id.setup_btn);
		setup_btn.setOnClickListener(this);
		fault_repair_ll = (LinearLayout) contentView.findViewById(R.id.fault_repair_ll);
		fault_repair_ll.setOnClickListener(this);
		unseaInstallation_ll = (LinearLayout) contentView.findViewById(R.id.unseaInstallation_ll);
		unseaInstallation_ll.setOnClickListener(this);
		my_messagerecord_ll = (LinearLayout) contentView.findViewById(R.id.my_messagerecord_ll);
		my_messagerecord_ll.setOnClickListener(this);
		bind_ll = (LinearLayout) contentView.findViewById(R.id.bind_ll);
		bind_ll.setOnClickListener(this);
		online_ll = (LinearLayout) contentView.findViewById(R.id.online_ll);
		online_ll.setOnClickListener(this);
		record_ll = (LinearLayout) contentView.findViewById(R.id.record_ll);
		record_ll.setOnClickListener(this);
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		// No request is sent from this fragment, so success only dismisses any open wait dialog.
		WaitDialog.cancel();

	}

	@Override
	public void onRequestError(ResponseOwn response) {
		super.onRequestError(response);
		WaitDialog.cancel();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Setup is started through the host activity with request code 1, so its result goes to
		// the activity's onActivityResult and not to this fragment.
		case R.id.setup_btn:
			Intent setUpIntent = new Intent(getActivity(), SetUpActivity.class);
			getActivity().startActivityForResult(setUpIntent, 1);
			break;
		// The header row and the person_information text both open PersonalInformationActivity.
		case R.id.person_information_rl:
			Intent personalInformationIntent = new Intent(getActivity(), PersonalInformationActivity.class);
			startActivity(personalInformationIntent);
			break;
		case R.id.person_information:
			Intent personalInformationTextIntent = new Intent(getActivity(), PersonalInformationActivity.class);
			startActivity(personalInformationTextIntent);
			break;
			case R.id.bind_ll:
				Intent bindUserListIntent = new Intent(getActivity(), BindUserListActivity.class);
				startActivity(bindUserListIntent);
				break;
				case R.id.online_ll:
					Intent onlinePaymentIntent = new Intent(getActivity(), OnlinePaymentActivity.class);
					onlinePaymentIntent.putExtra("status", "1");
					startActivity(onlinePaymentIntent);
					break;
				case R.id.record_ll:
					Intent paymentRecordIntent = new Intent(getActivity(), PaymentRecordActivity.class);
					startActivity(paymentRecordIntent);
					break;
			case R.id.unseaInstallation_ll:
				Intent installationRecordIntent = new Intent(getActivity(), UnseaInstallationRecordActivity.class);
				startActivity(installationRecordIntent);
				break;
		case R.id.fault_repair_ll:
			Intent faultRepairRecordIntent = new Intent(getActivity(), FaultRepairRecordActivity.class);
			startActivity(faultRepairRecordIntent);
			break;
		case R.id.my_messagerecord_ll:
			// Passing type "1" makes MessageRecordActivity load the user's own records through
			// mylist().
			Intent messageRecordIntent = new Intent(getActivity(), MessageRecordActivity.class);
			messageRecordIntent.putExtra("type", "1");
			startActivity(messageRecordIntent);
			break;
		default:
			break;
		}
	}
}
