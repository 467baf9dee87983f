/*
 * Runs the online bill-payment screen: it loads the user's bound user numbers, queries the fees
 * and account details for one of them, then creates an order and hands it to the Alipay or WeChat
 * Pay SDK. Each server call returns in onRequestSuccess, which switches on the request tag and
 * starts the next call: list leads to es_2001, es_2001 to info_2000, and the pay button to
 * generateOrder and then getPayInfo. The fee fields set by es_2001, userTypeNo from info_2000 and
 * payType from the pay rows are shared state that the order calls read later.
 */
package com.galvetia.wztrq.views.business;

import adapter.ChoiceUserNoAdapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.WzrqApplication;

import com.alipay.sdk.app.PayTask;
import com.galvetia.wztrq.BaseActivity;
import com.galvetia.wztrq.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.PaymentModel;
import model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HttpUtil.HttpUtil;
import utils.HttpUtil.PreferencesUtil;
import utils.HttpUtil.RequestTag;
import utils.HttpUtil.ResponseOwn;
import utils.ToastUtil;

import widget.ChoiceUserNoPopupWindow;
import widget.WaitDialog;
import widget.wheelwidget.BindDialog;

public class OnlinePaymentActivity extends BaseActivity implements OnClickListener{

	private TextView prompt_tv,input_userno_tv,detail_tv,choice_tv,should_money_tv,user_no_tv;
	private EditText no_et,user_name_et,adress_et,available_money_et,user_type_et,all_money_et,usernoET;
	private Button prompt_payment_btn,back_btn,rbzfPay,rbwxPay;
	private PopupWindow usernopopupwindow;
	private TextView dialogCancel;
	
	private ListView userno_lv;
	/**
	 * Created only when the user-number popup is built, over the same models list that the list
	 * response refills.
	 */
	ChoiceUserNoAdapter mAdapter;
	
	ChoiceUserNoPopupWindow choiceusernoPopupWindow;
	/**
	 * Nothing in this class reads or writes this flag after its initial value.
	 */
	private boolean isChoice = true;
	/**
	 * Starts as the intent's status extra. Choosing a number in the popup sets it to 1, and a
	 * successful payment sets it to 0. When it is not 1, a successful info_2000 response opens
	 * PaymentRecordActivity, and es_2001 failures show echoDes only when it is 1.
	 */
	private String status;
	/**
	 * User numbers from the list response, cleared and refilled on each response; the popup list
	 * and its click handler index into it.
	 */
	private List<UserModel> models;
	private String userId;
	private String userno;
	private RadioGroup radioGroup;
	private RelativeLayout zfb_rl,wxzf_rl;
	private List<PaymentModel> pModels;
	private Button dialogOK;
	/**
	 * Comma-joined feeId values of the bills returned by the last successful es_2001; reset to
	 * empty at the start of every es_2001 response and sent with generateOrder.
	 */
	private String feeIds = "";
	/**
	 * userNo through feeRecordCount are copied from the last es_2001 response and passed to
	 * generateOrder; they are null until an es_2001 response carries them.
	 */
	private String userNo;
	private String organizationNo;
	private String accountBalance;
	private String feesTotal;
	private String feeRecordCount;
	/**
	 * Set only by a successful info_2000 response; generateOrder reads this field rather than a
	 * parameter.
	 */
	private String userTypeNo;
	
	/**
	 * One WeChat API instance shared by the install check and sendPayReq.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Reused for each WeChat payment; every field is overwritten from the getPayInfo response
     * before it is sent.
     */
    PayReq req;
    StringBuffer sb;
    Map<String,String> resultunifiedorder;

    private String appId;
	private String timeStamp;
	private String nonceStr;
	private String partnerId;
	private String prepayId;
	private String sign;
	/**
	 * Order string for the Alipay SDK, kept in a field so the background payment thread can read
	 * it.
	 */
	private String zfbpayInfo;
	
	private BindDialog mDialog;
	
	/**
	 * Selected payment channel: 3 takes the Alipay branch and 2 takes the WeChat branch in the
	 * getPayInfo response, and the value is also sent to the server. The default of 3 matches the
	 * Alipay row being the initial choice.
	 */
	private int payType = 3 ;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_online_payment);
	        // WeChat payment results come back as this broadcast. The receiver is registered
	        // before any request starts and is unregistered in onDestroy.
	        IntentFilter mFilter = new IntentFilter();
	        mFilter.addAction("com.galvetia.wztrq");
            registerReceiver(mBroadcastReceiver, mFilter);
	        // initData must run first: initView ends by calling list(), and the responses that
	        // follow use models, pModels and status.
	        initData();
	        initView();
	    }
	 
	 private void initData() {
		models = new ArrayList<UserModel>();
		pModels = new ArrayList<PaymentModel>();
		userId = PreferencesUtil.getStringByKey("userId");
		status = getIntent().getStringExtra("status");
		req = new PayReq();
		sb = new StringBuffer();
	}
	 
	private void initView() {
		prompt_tv = (TextView) findViewById(R.id.prompt_tv);
		if(WzrqApplication.getUserInfo()!=null){
			//已经登录
			prompt_tv.setVisibility(View.GONE);
		} else {
			//没有登录
			prompt_tv.setVisibility(View.VISIBLE);
		}
		rbzfPay = (Button) findViewById(R.id.radio_zfb);
	        rbzfPay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rbzfPay.setBackgroundResource(R.drawable.checkbox_down);
					rbwxPay.setBackgroundResource(R.drawable.checkbox_up);
					payType = 3;
				}
			});
	        
	        rbwxPay = (Button) findViewById(R.id.radio_wx);
	        rbwxPay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rbwxPay.setBackgroundResource(R.drawable.checkbox_down);
					rbzfPay.setBackgroundResource(R.drawable.checkbox_up);
					payType = 2;
				}
			});
	        
	        zfb_rl = (RelativeLayout) findViewById(R.id.zfb_rl);
	        zfb_rl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rbzfPay.setBackgroundResource(R.drawable.checkbox_down);
					rbwxPay.setBackgroundResource(R.drawable.checkbox_up);
					payType = 3;
				}
			});
	        
	        wxzf_rl = (RelativeLayout) findViewById(R.id.wxzf_rl);
	        wxzf_rl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rbwxPay.setBackgroundResource(R.drawable.checkbox_down);
					rbzfPay.setBackgroundResource(R.drawable.checkbox_up);
					payType = 2;
				}
			});
		input_userno_tv = (TextView) findViewById(R.id.input_userno_tv);
		input_userno_tv.setOnClickListener(this);
		detail_tv = (TextView) findViewById(R.id.detail_tv);
		detail_tv.setOnClickListener(this);
		choice_tv = (TextView) findViewById(R.id.choice_tv);
		choice_tv.setOnClickListener(this);
		should_money_tv = (TextView) findViewById(R.id.should_money_tv);
		user_no_tv = (TextView) findViewById(R.id.user_no_tv);
		user_no_tv.setOnClickListener(this);
		no_et = (EditText) findViewById(R.id.no_et);
		// The two fields disabled here only display what es_2001 returns and cannot be edited.
		no_et.setEnabled(false);
		user_name_et = (EditText) findViewById(R.id.user_name_et);
		adress_et = (EditText) findViewById(R.id.adress_et);
		available_money_et = (EditText) findViewById(R.id.available_money_et);
		user_type_et = (EditText) findViewById(R.id.user_type_et);
		all_money_et = (EditText) findViewById(R.id.all_money_et);
		all_money_et.setEnabled(false);
		prompt_payment_btn = (Button) findViewById(R.id.prompt_payment_btn);
		prompt_payment_btn.setOnClickListener(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView status_bar_tv = (TextView) findViewById(R.id.status_bar_tv);
		setStatusBar(status_bar_tv, R.color.theme_color);
		
		// 请求数据
		list();
	}
	
	@Override
	public void onRequestSuccess(ResponseOwn response) {
		WaitDialog.cancel();
		// Every response is routed by its tag string. The branches below match the RequestTag
		// passed by list, info_2000, es_2001, generateOrder and getPayInfo.
		if (response.requestTag.toString().equals("list")) {
			List<Map<String, Object>> maps = null;
			if (response.requestSuccess) {
				maps = (List<Map<String, Object>>) response.data.get("data");
				if (maps != null && maps.size() > 0) {
					UserModel model;
					// Replaces rather than appends, so calling list again does not duplicate
					// entries.
					if (models != null) {
						models.clear();
					}
					for (Map<String, Object> map : maps) {
						model = UserModel.initWithMap(map);
						models.add(model);
					}
					
					// The first bound number becomes the default selection, and its bills are
					// queried at once. When the list is empty nothing is selected and no further
					// call is made.
					user_no_tv.setText(models.get(0).userNo);
					userno = models.get(0).userNo;
					es_2001(user_no_tv.getText().toString());
				}
			}
		} else if(response.requestTag.toString().equals("info_2000")){
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				String echoCode = json.optString("echoCode");
				String echoDes = json.optString("echoDes");
				// Only 0000 fills the fields. Any other code shows echoDes and blanks the four
				// display fields.
				if(echoCode.equals("0000")){
					String userName = json.optString("userName");
					user_name_et.setText(userName);
					user_name_et.setEnabled(false);
					String userAddress = json.optString("userAddress");
					adress_et.setText(userAddress);
					adress_et.setEnabled(false);
					this.userTypeNo = json.optString("userTypeNo");
					String userTypeDes = json.optString("userTypeDes");
					user_type_et.setText(userTypeDes);
					user_type_et.setEnabled(false);
					String accountBalance = json.optString("accountBalance");
					available_money_et.setText(accountBalance);
					available_money_et.setEnabled(false);
					
					// For example, status 0 after a payment makes every later successful lookup
					// open the payment record screen for the current number.
					if(!status.equals("1")){
						Intent in =new Intent(this,PaymentRecordActivity.class);
						in.putExtra("userno", user_no_tv.getText().toString());
						startActivity(in);
					}
				}else {
					ToastUtil.showShort(this, echoDes);
					user_name_et.setText("");
					adress_et.setText("");
					user_type_et.setText("");
					available_money_et.setText("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(response.requestTag.toString().equals("es_2001")){
			// 缴费用的数据只来自这次查询：查询失败或没有账单时不留上一个户号的
			userNo = feesTotal = organizationNo = feeRecordCount = accountBalance = null;
			feeIds = "";
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				String echoCode = json.optString("echoCode");
				String echoDes = json.optString("echoDes");
				if(echoCode.equals("0000")){
					List<Map<String, Object>> maps = (List<Map<String, Object>>) response.data.get("feeRecordList");
					// A 0000 response with an empty bill list leaves the fee fields null and
					// feeIds empty, and info_2000 is not called.
					if(maps.size()!=0){
						PaymentModel pModel;
						if (pModels != null) {
							pModels.clear();
						}
						for (Map<String, Object> map : maps) {
							pModel = PaymentModel.initWithMap(map);
							pModels.add(pModel);
						}
						// The first id starts the string and each later id is added after a comma,
						// so bills with feeIds 11, 12 and 13 give "11,12,13".
						for(int i = 0;i < pModels.size();i++){
							String feeId = pModels.get(i).feeId;
							if(i == 0){
								feeIds = feeId;
							}else {
								feeIds = feeIds + "," + feeId ;
							}
						}
						userNo = json.optString("userNo");
						no_et.setText(userNo);
						feesTotal = json.optString("feesTotal");
						organizationNo = json.optString("organizationNo");
						feeRecordCount = json.optString("feeRecordCount");
						accountBalance = json.optString("accountBalance");
						all_money_et.setText(feesTotal);
						should_money_tv.setText(feesTotal);
						
						// The details lookup is started only after the fee fields are stored, so
						// both results describe the same user number.
						info_2000(userNo);
					}
				} else if(echoCode.equals("0401")) {
					// This code takes the totals and account fields without reading any bill list,
					// so feeIds stays empty from the reset above. The info_2000 lookup still runs.
					userNo = json.optString("userNo");
					no_et.setText(userNo);
					feesTotal = json.optString("feesTotal");
					organizationNo = json.optString("organizationNo");
					feeRecordCount = json.optString("feeRecordCount");
					accountBalance = json.optString("accountBalance");
					all_money_et.setText(feesTotal);
					should_money_tv.setText(feesTotal);
					info_2000(userNo);
					if(status.equals("1")){
						ToastUtil.showShort(this, echoDes);
					}
				} else {
					if(status.equals("1")){
						ToastUtil.showShort(this, echoDes);
					} else {
						ToastUtil.showShort(this, "");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(response.requestTag.toString().equals("generateOrder")){
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				JSONObject dataJson = json.optJSONObject("data");
				String echoCode = json.optString("echoCode");
				String echoDes = json.optString("echoDes");
				if(echoCode.equals("0000")){
					 // The order number from data is the only input, together with the current
					 // payType, for the pay-info request.
					 String orderNo = dataJson.optString("orderNo");
					 getPayInfo(orderNo); 
				}else {
					ToastUtil.showShort(this, echoDes);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(response.requestTag.toString().equals("getPayInfo")){
			String dataStr = response.responseString;
			try {
				JSONObject json = new JSONObject(dataStr);
				String echoCode = json.optString("echoCode");
				String echoDes = json.optString("echoDes");
				JSONObject dataJson = json.optJSONObject("data");
				if(echoCode.equals("0000")){
					 // Reads payType when the response arrives, not when the order was placed, so
					 // changing the selection while a request is in flight changes the channel
					 // used.
					 if(payType == 2) {
						 String payInfo = dataJson.optString("payInfo");
						 // For WeChat, payInfo is itself a JSON string and is parsed a second time
						 // to get the PayReq fields.
						 JSONObject obj = new JSONObject(payInfo);
						 appId = obj.optString("appId");
						 timeStamp = obj.optString("timeStamp");
						 nonceStr = obj.optString("nonceStr");
						 partnerId = obj.optString("partnerId");
						 prepayId = obj.optString("prepayId");
						 sign = obj.optString("sign");
						 if (isWXAppInstalledAndSupported(context, msgApi)) {
								 req.appId = appId;
								 req.partnerId = partnerId;
								 // A fixed package value that is always sent instead of a value
								 // from the server.
								 req.packageValue = "Sign=WXPay";
								 req.prepayId = prepayId;
								 req.nonceStr = nonceStr;
								 req.timeStamp = timeStamp;
								 req.sign = sign;
								 sendPayReq();
							 }
					} else if(payType == 3){
						 //支付宝支付
						zfbpayInfo = dataJson.optString("payInfo");
					     // PayTask.pay blocks until the Alipay flow ends, so it runs on its own
					     // thread. The raw result is posted to mHandler as an SDK_PAY_FLAG
					     // message.
					     Runnable payRunnable = new Runnable() {  
					            @Override
								public void run() {  
					                PayTask alipay = new PayTask(OnlinePaymentActivity.this);  
					                String result = alipay.pay(zfbpayInfo);  
					                  
					                Message msg = new Message();  
					                msg.what = SDK_PAY_FLAG;  
					                msg.obj = result;  
					                mHandler.sendMessage(msg);  
					            }  
					        };
					        Thread payThread = new Thread(payRunnable);  
					        payThread.start();  
					}
				}else {
					ToastUtil.showShort(this, "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	 private static final int SDK_PAY_FLAG = 1;
	 /**
	  * Created on the main thread, so handleMessage runs there and can update views after the
	  * Alipay thread finishes.
	  */
	 private Handler mHandler = new Handler() {  
		 @SuppressLint("NewApi")
		@Override  
		        public void handleMessage(Message msg) {  
		        	switch (msg.what) {
		            case SDK_PAY_FLAG: {  
		                // PayResult is built from the raw SDK string, and only its result status
		                // is checked here.
		                PayResult payResult = new PayResult((String) msg.obj);  
		                
		                String resultStatus = payResult.getResultStatus();  
		                if (TextUtils.equals(resultStatus, "9000")) {  
		                	Toast.makeText(OnlinePaymentActivity.this, "缴费成功", Toast.LENGTH_SHORT).show();
		                	String no = user_no_tv.getText().toString();
		    				// After a successful payment the bills are queried again, which
		    				// refreshes the amount due and the fields that generateOrder uses.
		    				es_2001(no);
		                	status = "0";
		                } else {  
		                    // 判断resultStatus 为非“9000”则代表可能支付失败  
		                    // “8000” 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务器异步通知为准（小概率状态）  
		                    if (TextUtils.equals(resultStatus, "8000")) {  
		                    	
		                    } else {  
		                    	Toast.makeText(OnlinePaymentActivity.this, "缴费失败", Toast.LENGTH_SHORT).show();
		                    }  
		                }  
		                break;
		            }  
		            default:  
		                break;  
		        }  
		        } 
	 };
		
	@Override
	public void onRequestError(ResponseOwn response) {
		// Cancels the wait dialog that every request shows, so failures do not leave it on screen.
		WaitDialog.cancel();
		super.onRequestError(response);
	}
	
	public  boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) { 
		// True only when WeChat is installed and supports the API. Otherwise it logs a warning and
		// shows a toast, and the caller skips sending the request.
		boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled() 
		&& api.isWXAppSupportAPI(); 
		if (!sIsWXAppInstalledAndSupported) { 
			Log.w("", "~~~~~~~~~~~~~~微信客户端未安装，请确认"); 
			Toast.makeText(this, "请安装或者升级微信", Toast.LENGTH_SHORT).show();
		} 

		return sIsWXAppInstalledAndSupported; 
		}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	 private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
         @Override  
         public void onReceive(Context context, Intent intent) {  
        	 if ("com.galvetia.wztrq".equals(intent.getAction())) {  
                 // Success is signalled by the extra success equal to 0 and is handled the same
                 // way as an Alipay 9000 result.
                 if(intent.getStringExtra("success").equals("0")) {
                	 Toast.makeText(OnlinePaymentActivity.this, "缴费成功", Toast.LENGTH_SHORT).show();
                	 String no = user_no_tv.getText().toString();
                	 es_2001(no);
                	 status = "0";
                 } else {
                	 //支付失败
                	 Toast.makeText(OnlinePaymentActivity.this, "缴费失败", Toast.LENGTH_SHORT).show();
                 }
             }  
         }  
	};  
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// submit_btn and cancel_tv exist only inside the dialog built by showDialog, so mDialog is
		// set whenever these cases run.
		case R.id.submit_btn:
			user_no_tv.setText(usernoET.getText().toString().trim());
			user_no_tv.setEnabled(true);
			// The typed number is trimmed once for display and once for the query, and the input
			// is cleared so the next opening starts empty.
			es_2001(usernoET.getText().toString().trim());
			mDialog.dismiss();
			usernoET.setText("");
			break;
		case R.id.cancel_tv:
			mDialog.dismiss();
			break;
		case R.id.detail_tv:
			Intent in= new Intent(this,PaymentDetailActivity.class);
			in.putExtra("userNo", user_no_tv.getText().toString().trim());
			startActivity(in);
			break;
		case R.id.user_no_tv:
			// The popup is built lazily and built again after a touch on its content view
			// dismisses it and sets the field to null.
			if(usernopopupwindow ==null){
				usernoPopupWindowView();
			}
			usernopopupwindow.showAsDropDown(user_no_tv, 0, 0);
			
			break;
		case R.id.input_userno_tv:
			
			showDialog();
			
			break;
		case R.id.prompt_payment_btn:
			if(user_no_tv.getText().toString().trim()!=null && !user_no_tv.getText().toString().trim().equals("")){
				// The check is an exact string match on the feesTotal stored by es_2001, so only
				// the text 0.0 counts as nothing owed. Any other text, including null, goes on to
				// generateOrder.
				if("0.0".equals(feesTotal)){
					Toast.makeText(this, "当前账户未欠费", Toast.LENGTH_SHORT).show();
				}else{
					generateOrder(userNo, organizationNo, feesTotal,feeRecordCount,accountBalance);
				}
			} else {
				ToastUtil.showShort(this, "请填写用户号");
			}
			break;
		default:
			break;
		}

	}
	
	public void usernoPopupWindowView() {
		// 加载布局文件
		View customView = LayoutInflater.from(context).inflate(R.layout.userno_popupwindow, null);
		// 创建PopupWindow对象，customView是刚才的布局文件，后面的是宽度和高度
		usernopopupwindow = new PopupWindow(customView, 240, LayoutParams.WRAP_CONTENT);
		// 获取焦点
		usernopopupwindow.setFocusable(true);
		// 点击外部区域，弹框消失
		usernopopupwindow.setOutsideTouchable(true);
		// 需要设置背景图片才可以
		usernopopupwindow.setBackgroundDrawable(new BitmapDrawable());

		customView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dismissing here and setting the field to null forces a rebuild with a new
				// adapter on the next open. Returning false lets the touch reach the views below.
				if (usernopopupwindow != null && usernopopupwindow.isShowing()) {
					usernopopupwindow.dismiss();
					usernopopupwindow = null;
				}
				return false;
			}
		});
		
		userno_lv = (ListView) customView.findViewById(R.id.choice_lv);

			mAdapter = new ChoiceUserNoAdapter(context, models);
			userno_lv.setAdapter(mAdapter);

			userno_lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Setting status to 1 means a successful lookup for the chosen number stays on
					// this screen instead of opening the record screen. An item click dismisses
					// the popup but keeps it for reuse.
					es_2001(models.get(position).userNo);
					user_no_tv.setText(models.get(position).userNo);
					status = "1";
					usernopopupwindow.dismiss();
				}
			});
	}
	 
	 private void showDialog(){
		//弹出输入用户号对话框
			if(mDialog==null){
				// The dialog and its views are looked up once and reused. Both buttons route to
				// this activity's onClick.
				mDialog = new BindDialog(this,R.style.MyDialog,R.layout.input_userno_dialog, true);
				mDialog.show();
				dialogOK = (Button) mDialog.findViewById(R.id.submit_btn);
				dialogCancel = (TextView) mDialog.findViewById(R.id.cancel_tv);
				usernoET = (EditText) mDialog.findViewById(R.id.user_no_et);
				dialogOK.setOnClickListener(this);
				dialogCancel.setOnClickListener(this);
			}else{
				mDialog.show();
			}
	 }
	
	 /**
	  * Sends no parameters of its own; HttpUtil.combParams adds the request name. The wait dialog
	  * shown here and in the calls below is closed by onRequestSuccess or onRequestError.
	  */
	 private void list() {
		Map<String, String> dataParams = new HashMap<String, String>();
		Map<String, String> params = HttpUtil.combParams("list", dataParams);
		requestHandler.sendHttpRequestWithParam("https://www.pay-service.example/api/userno/list", params,
				RequestTag.list);
		WaitDialog.show(this);
	}
	 private void info_2000(String userNo) {
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("userNo", userNo);
		Map<String, String> params = HttpUtil.combParams("info_2000", dataParams);
		requestHandler.sendHttpRequestWithParam("https://www.pay-service.example/api/userno/info_2000", params,
				RequestTag.info_2000);
		WaitDialog.show(this);
	}
	 private void es_2001(String userNo) {
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("userNo", userNo);
		Map<String, String> params = HttpUtil.combParams("es_2001", dataParams);
		requestHandler.sendHttpRequestWithParam("https://www.pay-service.example/api/userno/es_2001", params,
				RequestTag.es_2001);
		WaitDialog.show(this);
	}
	 
	 /**
	  * feeIdCount receives feeRecordCount from the caller, while feeIds and userTypeNo come from
	  * fields. All of them must come from es_2001 and info_2000 responses for the same user
	  * number.
	  */
	 private void generateOrder(String userNo, String organizationNo, String feesTotal, String feeIdCount, String accountBalance) {
		Map<String, String> dataParams = new HashMap<String, String>();
		dataParams.put("organizationNo", organizationNo);
		dataParams.put("userNo", userNo);
		dataParams.put("payMoney", feesTotal);
		dataParams.put("feeIds", feeIds);
		dataParams.put("userTypeNo", userTypeNo);
		dataParams.put("accountBalance", accountBalance);
		dataParams.put("feeIdCount", feeIdCount);
		Map<String, String> params = HttpUtil.combParams("generateOrder", dataParams);
		requestHandler.sendHttpRequestWithParam("https://www.pay-service.example/api/userno/generateOrder", params,
				RequestTag.generateOrder);
		WaitDialog.show(this);
	}
	 
	 private void getPayInfo(String orderNo) {
		 Map<String, String> dataParams = new HashMap<String, String>();
			dataParams.put("orderNo", orderNo);
			// payType is sent as text, so WeChat sends "2" and Alipay sends "3".
			dataParams.put("payType", payType + "");
			dataParams.put("deviceType", "3");
			Map<String, String> params = HttpUtil.combParams("getPayInfo", dataParams);
			requestHandler.sendHttpRequestWithParam("https://www.pay-service.example/api/userno/getPayInfo", params,
					RequestTag.getPayInfo);
			WaitDialog.show(this);
	}
	 
	private void sendPayReq() {
		// Registers with the appId taken from the getPayInfo response before sending the PayReq
		// that the caller filled in.
		msgApi.registerApp(appId);
		msgApi.sendReq(req);
	}
}
