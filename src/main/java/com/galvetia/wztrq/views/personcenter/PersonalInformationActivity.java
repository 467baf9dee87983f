/*
 * Lets the signed-in user edit name, sex, email, address and phone numbers and change the head
 * image, then sends the changes to the server. initView binds the widgets, and when
 * WzrqApplication holds a user, initDisplay fills them from it. The save button gathers the fields
 * into dataParams and sends an "update" request. A photo goes through the chooser dialog,
 * onActivityResult and a worker thread that decodes the file and records imgPath, then reaches
 * handler, which uploads it with sendpic and shows it. onRequestSuccess dispatches by request tag:
 * an upload reply keeps the server's headImg for the next save, and an update reply refreshes the
 * cached user and logs in again.
 */
package com.galvetia.wztrq.views.personcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import application.WzrqApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ChoosePhotoUtil;
import utils.DensityUtil;
import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ImageUtil;
import utils.ImgOption;
import utils.ObjectHandlerUtil;
import utils.ToastUtil;
import utils.UilUtil;

import widget.CustomDialog;
import widget.CustomImageView;
import widget.WaitDialog;

/**
 * 个人信息界面
 *
 */
public class PersonalInformationActivity extends BaseActivity implements
		View.OnClickListener {
	private RadioButton rbMale;
	private RadioButton rbFemale;
	private RadioGroup radioGroup;
	private EditText nameET;
	private EditText emailET;
	private EditText addressET;
	private EditText mobilephoneET;
	private EditText telephoneET;
	private Button regist_btn;
	private String name;
	private String sex;
	private String email;
	private String address;
	private String moblephone;
	private String telephone;
	/**
	 * Holds the last submitted form, and initData reads it after a successful update, so the save
	 * click must fill it before that reply arrives.
	 */
	private Map<String, String> dataParams;
	/**
	 * Starts true and changes only through the radio group listener, which also fires when
	 * initDisplay checks a button, so a save always sends either 男 or 女.
	 */
	private boolean isMale = true;
	private CustomImageView mPhotoCIV;
	/**
	 * Built once in initView and used only when the head image has to be loaded through
	 * ImageLoader.
	 */
	DisplayImageOptions options;
	/**
	 * Server-side head image value taken from the uploadHeadImg reply; while null, a save sends
	 * the file name cut from the cached user's headImg instead.
	 */
	private String headImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		initView();
	}

	public void back(View v) {
		finish();
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				if (radioButtonId == R.id.radioMale) {
					isMale = true;
				} else if (radioButtonId == R.id.radioFemale) {
					isMale = false;
				}
			}
		});
		rbMale = (RadioButton) findViewById(R.id.radioMale);
		rbFemale = (RadioButton) findViewById(R.id.radioFemale);

		emailET = (EditText) findViewById(R.id.email_et);
		nameET = (EditText) findViewById(R.id.name_et);
		addressET = (EditText) findViewById(R.id.address_et);
		mobilephoneET = (EditText) findViewById(R.id.mobile_phone_et);
		telephoneET = (EditText) findViewById(R.id.tele_phone_et);

		mPhotoCIV = (CustomImageView) findViewById(R.id.photo_choose);
		mPhotoCIV.setOnClickListener(this);

		options = UilUtil.getOptions(false);
		
		TextView status_bar_tv= (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv, R.color.theme_color);

		regist_btn = (Button) findViewById(R.id.regist_btn);
		regist_btn.setOnClickListener(this);
		// The form is filled only when a user is cached; otherwise the fields stay empty and
		// isMale keeps its default.
		if (WzrqApplication.getUserInfo() != null) {
			initDisplay();
		}
	}

	private void initDisplay() {
		if (WzrqApplication.getUserInfo() != null
				|| !"".equals(WzrqApplication.getUserInfo())) {
			// If the cached sex is neither value, both buttons are unchecked and isMale keeps
			// whatever it held, true by default.
			if ("男".equals(WzrqApplication.getUserInfo().sex)) {
				rbMale.setChecked(true);
			} else if ("女".equals(WzrqApplication.getUserInfo().sex)) {
				rbFemale.setChecked(true);
			} else {
				rbFemale.setChecked(false);
				rbMale.setChecked(false);
			}
			if (WzrqApplication.getUserInfo().name == null
					|| "".equals(WzrqApplication.getUserInfo().name)) {
				nameET.setText("");
			} else {
				nameET.setText("" + WzrqApplication.getUserInfo().name);
			}
			if (WzrqApplication.getUserInfo().email == null
					|| "".equals(WzrqApplication.getUserInfo().email)) {
				emailET.setText("");
				emailET.setEnabled(true);
			} else {
				emailET.setText("" + WzrqApplication.getUserInfo().email);
				// An email already on record is shown read-only, so only an empty email can be
				// typed in.
				emailET.setEnabled(false);
			}
			if (WzrqApplication.getUserInfo().useraddress != null
					&& !"".equals(WzrqApplication.getUserInfo().useraddress)) {
				addressET.setText("" + WzrqApplication.getUserInfo().useraddress);
			} else {
				addressET.setText("");
			}
			if (WzrqApplication.getUserInfo().mobilephone == null
					|| "".equals(WzrqApplication.getUserInfo().mobilephone)) {
				mobilephoneET.setText("");
			} else {
				mobilephoneET.setText("" + WzrqApplication.getUserInfo().mobilephone);
			}
			if (WzrqApplication.getUserInfo().telephone == null
					|| "".equals(WzrqApplication.getUserInfo().telephone)) {
				telephoneET.setText("");
			} else {
				telephoneET.setText("" + WzrqApplication.getUserInfo().telephone);
			}
			// 头像显示的时候如果bitmap已经加载过了  先使用已加载的
			if(WzrqApplication.getUserInfo().headImg.equals("")){
				mPhotoCIV.setImageResource(R.drawable.icon_tx);
			}else{
				// The cache lookup asks for a 300 dp square converted by DensityUtil.dip2px, for
				// example 900 px on a density-3 screen; if no usable bitmap comes back, the URL is
				// loaded through ImageLoader.
				int sizePx=DensityUtil.dip2px(300.0F);
				Bitmap bitmap = ImageUtil.getBitmapFormCache(WzrqApplication.getUserInfo().headImg, new ImgOption().setImg_W(sizePx).setImg_H(sizePx));
				if (bitmap!=null && !bitmap.isRecycled()) {
					mPhotoCIV.setImageBitmap(bitmap);
				}else{
					ImageLoader.getInstance().displayImage(WzrqApplication.getUserInfo().headImg,
							mPhotoCIV, options);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Every click first closes the chooser dialog, so choosing a dialog button dismisses it
		// before its action runs.
		if(chooseDialog != null && chooseDialog.isShowing()){
			chooseDialog.cancel();
		}
		switch (view.getId()) {
			case R.id.photo_choose:
				showDialog(false,mPhotoCIV);
				break;
			case R.id.regist_btn:
				name = nameET.getText().toString().trim();
				sex = "";
				if (isMale) {
					sex = "男";
				} else {
					sex = "女";
				}
				email = emailET.getText().toString().trim();
				address = addressET.getText().toString().trim();
				moblephone = mobilephoneET.getText().toString().trim();
				telephone = telephoneET.getText().toString().trim();
				if (name == null || "".equals(name)) {
					ToastUtil.showShort(context, "真实用户名为必填！");
					return;
				} else if (sex == null || "".equals(sex)) {
					ToastUtil.showShort(context, "性别为必填！");
					return;
				} else {
					dataParams = new HashMap<String, String>();
					dataParams.put("name", name);
					dataParams.put("email", email);
					dataParams.put("mobilePhone", moblephone);
					dataParams.put("address", address);
					dataParams.put("sex", sex);
					dataParams.put("telePhone", telephone);
					// Backslashes become slashes before the split, so both separator styles give
					// the last segment, e.g. a\b/c.jpg gives c.jpg; a value without any separator
					// gives one part and leaves headImgName empty.
					String[] headImgParts = WzrqApplication.getUserInfo().headImg.replaceAll("\\\\","/").split("/");
					String headImgName="";
					if (headImgParts.length > 1) {
						headImgName = headImgParts[ headImgParts.length - 1];
					}
					if(headImg==null){
						dataParams.put("headImg", headImgName);
					}else{
						dataParams.put("headImg", headImg);
					}
					Map<String, String> params = HttpUtil.combParams("update",
							dataParams);
					// The wait dialog is closed by onRequestSuccess or onRequestError.
					WaitDialog.show(PersonalInformationActivity.this);
					requestHandler.sendHttpRequestWithParam(
							"http://www.app-service.example/api/user/update",
							params, RequestTag.update);
				}
				break;
			case R.id.dialog_choose_btn1: {
				int requestCode = -1;
				switch (currentChoosedResId) {
				case R.id.photo_choose:
					// Request code 12 is what onActivityResult routes to afterTakePhoto; any other
					// view leaves -1, for which Android returns no result.
					requestCode = 12;
					break;
				default:
					break;
				}
				takePhoto(requestCode);
			}
				break;
			case R.id.dialog_choose_btn2: {
				int requestCode = -1;
				switch (currentChoosedResId) {
				case R.id.photo_choose:
					// Request code 2 is what onActivityResult routes to afterChoosePhoto.
					requestCode = 2;
					break;
				default:
					break;
				}
				choosePhoto(requestCode);
			}
				break;
			case R.id.dialog_choose_btn_del:
				deletePath();
				break;
		}
	}

	private static final int COMPRESS_IMG_SUCCESS = 6;
	/**
	 * Created with the activity, so it runs on the main thread and lets the decoding threads hand
	 * their bitmap back to the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// When path equals this literal, an error toast is shown and the chooser reopens
			// instead of uploading.
			if (path != null && path.equals("sdBug")) {
				Toast toast = Toast.makeText(
						PersonalInformationActivity.this,
						"您的SD卡已损坏,不能选择图片!",
						Toast.LENGTH_SHORT);
				toast.show();
				showDialog(false,mPhotoCIV);
				return;
			}
			switch (msg.what) {
				case COMPRESS_IMG_SUCCESS:
					// sendpic reads imgPath, which savePath set in the worker thread before this
					// message was sent.
					sendpic();
					mPhotoCIV.setImageBitmap((Bitmap) msg.obj);
					break;
			}
		}
	};

	/**
	 * Encodes the image at imgPath as base64 at 80 by 80 with suffix jpg and posts it; the reply
	 * is handled in onRequestSuccess, where headImg is stored.
	 */
	public void sendpic() {
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("imgBase64Str",
				ImageUtil.getBase64StrFromImageFileBySize(imgPath, 80, 80));
		dataParams.put("suffix", "jpg");
		Map<String, String> params = HttpUtil
				.combParams("uploadHeadImg", dataParams);
		requestHandler.sendHttpRequestWithParam(
				"http://www.app-service.example/api/user/uploadHeadImg", params,
				RequestTag.uploadHeadImg);
	}

	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		// Replies are told apart only by the string form of their request tag.
		if (response.requestTag.toString().equals("uploadHeadImg")) {
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				JSONObject dataJson = json.optJSONObject("data");
				String echoCode = json.optString("echoCode");
				if (echoCode.equals("0000")) {
					headImg=dataJson.getString("headImg");
				} else {
					// On failure the raw echoCode is shown, not a description.
					ToastUtil.showShort(PersonalInformationActivity.this, echoCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (response.requestTag.toString().equals("update")) {
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				String echoDes = json.optString("echoDes");
				String echoCode = json.optString("echoCode");
				if (echoCode.equals("0000")) {
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					// initData must run before login, since it updates and persists the cached
					// user from dataParams; login then re-authenticates with the stored name and
					// password.
					initData();
					login();
					finish();
				} else {
					ToastUtil.showShort(PersonalInformationActivity.this,
							echoDes);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (response.requestTag.toString().equals("login")) {
			String dataStr = response.responseString;
			JSONObject jobj;
			try {
				jobj = new JSONObject(dataStr);
				if (jobj.optString("echoCode").equals("0000")) {
					// 登录成功
					Map<String, Object> userMap = (Map<String, Object>) response.data
							.get("data");
					// The returned user map is persisted under logininfo and also rebuilt into
					// WzrqApplication.loginUser.
					ObjectHandlerUtil.putHashMap(this,
							"logininfo", (HashMap<String, Object>) userMap);
					WzrqApplication.loginUser = UserModel.initWithMap(userMap);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onRequestError(ResponseOwn response) {
		super.onRequestError(response);
		// The wait dialog is closed after the base class handles the error.
		WaitDialog.cancel();
	}

	private void login() {
		Map<String, String> dataParams = new HashMap<String, String>();
		// Credentials come from PreferencesUtil, not from the form.
		dataParams.put("userName", PreferencesUtil.getStringByKey("name"));
		dataParams.put("password", PreferencesUtil.getStringByKey("password"));
		Map<String, String> params = HttpUtil.combParams("login",
				dataParams);
		requestHandler.sendHttpRequestWithParam(
				"https://www.app-service.example/api/user/login", params, RequestTag.login);
		WaitDialog.show(this);
	}

	private void initData() {
		// Copies the submitted fields into the cached user object and, when the user map exists,
		// into that map too, persisting it under logininfo; headImg is not copied.
		WzrqApplication.getUserInfo().email = dataParams.get("email");
		WzrqApplication.getUserInfo().name = dataParams.get("name");
		WzrqApplication.getUserInfo().mobilephone = dataParams.get("mobilePhone");
		WzrqApplication.getUserInfo().sex = dataParams.get("sex");
		WzrqApplication.getUserInfo().telephone = dataParams.get("telePhone");
		WzrqApplication.getUserInfo().useraddress = dataParams.get("address");
		HashMap<String, Object> userInfoHashMap = WzrqApplication.getUserInfoHashMap();
		if (userInfoHashMap != null) {
			userInfoHashMap.put("name", WzrqApplication.getUserInfo().name);
			userInfoHashMap.put("sex", WzrqApplication.getUserInfo().sex);
			userInfoHashMap.put("email", WzrqApplication.getUserInfo().email);
			userInfoHashMap.put("mobilePhone",
					WzrqApplication.getUserInfo().mobilephone);
			userInfoHashMap.put("address", WzrqApplication.getUserInfo().useraddress);
			userInfoHashMap.put("telePhone", WzrqApplication.getUserInfo().telephone);
			ObjectHandlerUtil.putHashMap(this, "logininfo",
					userInfoHashMap);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs=true;
		// Back finishes the screen and returns true, while other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			rs=super.onKeyDown(keyCode, event);
		}
		return rs;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled camera or picker leaves the image and imgPath
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				afterChoosePhoto(data);
				break;
			case 12:
				afterTakePhoto(data);
				break;
			}
		}
	}

	/**
	 * The intent is not read here, because the camera wrote to the file given as EXTRA_OUTPUT in
	 * takePhoto; this reads that same file.
	 */
	private void afterTakePhoto(Intent data) {

		// 当SD卡存在或者不可被移除的时候，就执行以下代码
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Without mounted external storage, the picture is neither decoded nor uploaded; the
			// state is only logged.
			Log.i("TestFile",
					"SD card is not avaiable/writeable right now.");
		} else {
			// Decoding happens off the main thread, and the bitmap reaches the view through
			// handler.
			Thread t = new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = getBitmapFormFile(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/wzrq/image/image.jpgx");
					savePath(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/wzrq/image/image.jpgx");
					Message msg = new Message();
					msg.what = COMPRESS_IMG_SUCCESS;
					msg.obj = bitmap;
					handler.sendMessage(msg);
				}
			};
			t.start();
		}
	}

	private CustomDialog chooseDialog = null;
	private Button dialogBtn1;
	private Button dialogBtn2;
	private Button dialogBtnDel;
	private TextView dialogTitle;
	/**
	 * 展示对话框
	 * 
	 * @param isChooseVideo
	 *            是否用于选择视频
	 */
	private void showDialog(boolean isChooseVideo,ImageView currentChooseImageView) {
		// Records the clicked view and its id, which onClick, savePath and deletePath later switch
		// on.
		this.currentChooseImageView = currentChooseImageView;
		currentChoosedResId = currentChooseImageView.getId();
		
		// The dialog is inflated once and then reused; its buttons route back to this activity's
		// onClick.
		if(chooseDialog ==null){
			chooseDialog = new CustomDialog(this, R.style.MyDialog, R.layout.dialog_choose, true);
			chooseDialog.show();
			
			dialogBtn1 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn1);
			dialogBtn2 = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn2);
			dialogBtnDel = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn_del);
			dialogTitle = (TextView) chooseDialog.findViewById(R.id.dialog_choose_title_tv);
			dialogBtn1.setOnClickListener(this);
			dialogBtn2.setOnClickListener(this);
			dialogBtnDel.setOnClickListener(this);
		}else{
			chooseDialog.show();
		}
		
		// isChooseVideo changes only the title, since both branches give the buttons the same
		// labels.
		if (isChooseVideo) {
			dialogTitle.setText("选择视频");
			dialogBtn1.setText("拍摄");
			dialogBtn2.setText("从本地选取");
		} else {
			dialogTitle.setText("选择照片");
			dialogBtn1.setText("拍摄");
			dialogBtn2.setText("从本地选取");
		}
	}

	private String path;

	private void afterChoosePhoto(Intent data) {
		if (data != null) {
			// path is a field because the worker thread below reads it, and handleMessage checks
			// it.
			path = ChoosePhotoUtil.getPath(context, data);
			if (path != null && !"".equals(path)) {
				Thread t = new Thread() {
					@Override
					public void run() {
						Bitmap bitmap = getBitmapFormFile(path);
						savePath(path);
						Message msg = new Message();
						msg.what = COMPRESS_IMG_SUCCESS;
						msg.obj = bitmap;
						handler.sendMessage(msg);
					}
				};
				t.start();
			}
		}
	}

	/**
	 * 当前选择图片的控件id
	 */
	private int currentChoosedResId = -1;

	/**
	 * 当前选择图片的控件
	 */
	private ImageView currentChooseImageView;

	/**
	 * The path is kept only when the photo view was the one chosen.
	 */
	private void savePath(String path) {
		switch (currentChoosedResId) {
			case R.id.photo_choose:
				imgPath = path;
				break;
			default:
				break;
		}
	}

	private String imgPath = "";

	private String getPath() {
		switch (currentChoosedResId) {
			case R.id.photo_choose:
				return imgPath;
			default:
				return null;
		}
	}

	private void deletePath() {
		if (currentChooseImageView != null) {
			// Removing the image shows the guide1 drawable and clears imgPath.
			currentChooseImageView.setImageResource(R.drawable.guide1);
		}
		switch (currentChoosedResId) {
			case R.id.photo_choose:
				imgPath = null;
				break;
			default:
				break;
		}
	}

	/**
	 * 拍摄
	 */
	private void takePhoto(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to image.jpgx under the wzrq/image folder of external storage, the
		// same file afterTakePhoto decodes.
		Uri imageUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/wzrq/image/", "image.jpgx"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, requestCode);

	}

	/**
	 * 从本地选择
	 */
	private void choosePhoto(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	private Bitmap getBitmapFormFile(String filePath) {
		// Decodes at 200 by 200 and stores the bitmap in the application's memory cache under its
		// file path.
		Bitmap mBitmap = ImageUtil.getBitmapFromFile(filePath,200,
				200, 1);
		//加入到内存缓存中
		WzrqApplication.addBitmapToMemoryCache(filePath,mBitmap);
		return mBitmap;
	}
}
